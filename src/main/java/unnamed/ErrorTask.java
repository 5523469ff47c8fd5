package unnamed;

/** Answers a channel result with the exception's message as an "error" error. */
public final class ErrorTask implements Runnable {
    public final ChannelResult result;
    public final Exception exception;
    public final int kind;

    public ErrorTask(ChannelResult result, Exception exception, int kind) {
        this.result = result;
        this.exception = exception;
        this.kind = kind;
    }

    @Override
    public void run() {
        result.error("error", exception.getMessage(), null);
    }
}
