package unnamed;

import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class GeneralUtils {
    /** Copies the rest of in to out and returns the number of bytes copied. */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        return in.transferTo(out);
    }

    /** Runs each task at once on the calling thread. */
    public static InlineExecutor directExecutor() {
        return InlineExecutor.INSTANCE;
    }

    public static boolean mainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
