/*
 * Unchecked exception carrying a message and a wrapped cause.
 */
package unnamed;

public final class WrappedException extends RuntimeException {
   public WrappedException(String message, Throwable exception) {
      super(message, exception);
   }
}
