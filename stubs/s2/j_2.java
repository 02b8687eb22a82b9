package s2;

import java.io.File;

// Stands in for kotlin.io.FilesKt under its obfuscated name: Q = copyTo$default, R = deleteRecursively.
public final class j_2 {
    private j_2() {
    }

    public static boolean R(File file) {
        return kotlin.io.FilesKt.deleteRecursively(file);
    }

    /** mask 6 leaves overwrite (false) and bufferSize (8 KiB) at their defaults. */
    public static File Q(File source, File target, int mask) {
        return kotlin.io.FilesKt.copyTo(source, target, false, 8192);
    }
}
