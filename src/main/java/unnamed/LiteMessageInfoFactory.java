/*
 * Supplies message info for GeneratedMessageLite subclasses when variant is 0. Any other variant
 * rejects all classes and throws if asked for info.
 */
package unnamed;

public final class LiteMessageInfoFactory implements MessageInfoSource {
    public static final LiteMessageInfoFactory LITE_INSTANCE = new LiteMessageInfoFactory(0);
    public final int variant;

    public LiteMessageInfoFactory(int variant) {
        this.variant = variant;
    }

    @Override
    public final MessageInfo messageInfoFor(Class cls) {
        switch (this.variant) {
            case 0:
                // Classes outside GeneratedMessageLite are reported and give null rather than
                // throwing.
                if (!GeneratedMessageLite.class.isAssignableFrom(cls)) {
                    WarningLogger.report("Unsupported message type: ".concat(cls.getName()));
                    return null;
                }
                try {
                    return (MessageInfo) GeneratedMessageLite.getDefaultInstance(cls.asSubclass(GeneratedMessageLite.class)).dynamicMethod(3);
                } catch (Exception e) {
                    // Failures in the lookup are logged and give null.
                    ErrorLogger.report("Unable to get message info for ".concat(cls.getName()), e);
                    return null;
                }
            default:
                // Other variants report no message types, so callers checking isMessageType first
                // never reach this.
                throw new IllegalStateException("This should never be called.");
        }
    }

    @Override
    public final boolean isMessageType(Class cls) {
        switch (this.variant) {
            case 0:
                return GeneratedMessageLite.class.isAssignableFrom(cls);
            default:
                return false;
        }
    }
}
