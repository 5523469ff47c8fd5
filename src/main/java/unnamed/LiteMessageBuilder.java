/*
 * Builder that holds a GeneratedMessageLite message, returns it as the provided message, and
 * clones by calling copy().
 */
package unnamed;

public final class LiteMessageBuilder extends MessageBuilderBase implements MessageProvider {
    @Override
    public final GeneratedMessageLite getMessage() {
        return this.message;
    }

    @Override
    public final Object clone() {
        return copy();
    }

    public LiteMessageBuilder(GeneratedMessageLite message) {
        super(message);
    }
}
