package unnamed;

/** Answers a channel result with a value, when posted to the result's thread. */
public final class ResultTask implements Runnable {
    public final int kind;
    public final ChannelResult result;
    public final Object value;

    public ResultTask(int kind, ChannelResult result, Object value) {
        this.kind = kind;
        this.result = result;
        this.value = value;
    }

    @Override
    public void run() {
        result.success(value);
    }
}
