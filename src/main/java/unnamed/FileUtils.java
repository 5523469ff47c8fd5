package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;

public final class FileUtils {
    /**
     * Copies src to a new file target, making its parent directories; an existing target is not
     * overwritten. flags is kept from the callers and not read.
     */
    public static File copyFile(File src, File target, int flags) throws IOException {
        if (target.exists()) throw new FileAlreadyExistsException(target.getPath());
        File parent = target.getParentFile();
        if (parent != null) parent.mkdirs();
        try (FileInputStream in = new FileInputStream(src); FileOutputStream out = new FileOutputStream(target)) {
            GeneralUtils.copy(in, out);
        }
        return target;
    }
}
