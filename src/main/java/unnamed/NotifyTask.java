package unnamed;

/** Answers a channel result with success and no value. */
public final class NotifyTask implements Runnable {
    public final ChannelResult result;
    public final int kind;

    public NotifyTask(ChannelResult result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void run() {
        result.success(null);
    }
}
