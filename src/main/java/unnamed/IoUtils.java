package unnamed;

import java.io.Closeable;

public final class IoUtils {
    /** Closes the resource after a failure; an error while closing is added to that failure. */
    public static void closeSuppressed(Closeable resource, Throwable failure) {
        try {
            resource.close();
        } catch (Throwable closeFailure) {
            if (closeFailure != failure) failure.addSuppressed(closeFailure);
        }
    }
}
