/*
 * Wraps a supplier so its value is computed once the first get succeeds; later calls return the
 * cached value.
 */
package unnamed;

import com.google.common.base.Supplier;

public final class MemoizingSupplier implements Supplier {
   public static final SimpleSupplier UNSET = new SimpleSupplier(3);

   /**
    * Set to UNSET after value is stored; because it is volatile, a thread that sees UNSET also
    * sees value.
    */
   public volatile Supplier delegate;
   public final Object lock;
   public Object value;

   public MemoizingSupplier(Supplier delegate) {
      this.lock = new Object();
      this.delegate = delegate;
   }

   @Override
   public Object get() {
      Supplier current = this.delegate;
      SimpleSupplier unset = UNSET;
      if (current != unset) {
         synchronized (this.lock) {
            // Rechecked under the lock so only one thread calls the delegate; a delegate that
            // throws stays in place for the next call.
            if (this.delegate != unset) {
               current = this.delegate;
               Object result = current.get();
               this.value = result;
               // This write comes after value is set and drops the reference to the original
               // supplier.
               this.delegate = unset;
               return result;
            }
         }
      }

      return this.value;
   }

   @Override
   public String toString() {
      Supplier current = this.delegate;
      return "Suppliers.memoize(" + (current == UNSET ? "<supplier that returned " + this.value + ">" : current) + ")";
   }
}
