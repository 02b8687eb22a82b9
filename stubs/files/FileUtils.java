// Stands in for kotlin.io.FilesKt under a readable name; each member hands on to it.
package files;

import java.io.File;

public final class FileUtils {
    private FileUtils() {
    }

    /** File.copyTo(target) with the default mask 6: overwrite false and the default buffer size. */
    public static File copyFile(File source, File target, int defaults) {
        return kotlin.io.FilesKt.copyTo(source, target, false, 8192);
    }

    public static boolean deleteRecursively(File file) {
        return kotlin.io.FilesKt.deleteRecursively(file);
    }
}
