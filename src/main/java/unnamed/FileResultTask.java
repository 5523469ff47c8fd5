package unnamed;

import java.io.File;

/** Answers a channel result with the file's path when it was kept, else null. */
public final class FileResultTask implements Runnable {
    public final int kind;
    public final ChannelResult result;
    public final File file;
    public final boolean kept;

    public FileResultTask(int kind, ChannelResult result, File file, boolean kept) {
        this.kind = kind;
        this.result = result;
        this.file = file;
        this.kept = kept;
    }

    @Override
    public void run() {
        result.success(kept && file != null ? file.getPath() : null);
    }
}
