/*
 * Builder that holds a v61 message, returns it as the provided message, and clones by calling
 * copy().
 */
package unnamed;

public final class LiteMessageBuilder extends MessageBuilderBase implements MessageProvider {
    @Override
    public final v61 getMessage() {
        return this.message;
    }

    @Override
    public final Object clone() {
        return copy();
    }

    public LiteMessageBuilder(v61 message) {
        super(message);
    }
}
