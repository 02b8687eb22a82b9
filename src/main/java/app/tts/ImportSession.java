/*
 * Gives each import its own empty directory under a base directory and deletes it on close. The
 * constructor creates the base directory if needed, deletes every leftover directory named
 * "session-…" that is not in activePaths, then creates a new "session-" directory with a random
 * UUID and registers its path. Construction and close both lock activePaths, so one instance
 * cannot delete a directory another instance still uses. Creation or cleanup failures throw
 * IllegalStateException with a user-facing message.
 */
package app.tts;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ImportSession implements AutoCloseable {
    /**
     * Static set shared by all instances in the process, holding the paths of sessions not yet
     * closed.
     */
    public static final LinkedHashSet activePaths = new LinkedHashSet();
    public final File sessionDir;

    public ImportSession(File file) {
        synchronized (activePaths) {
            if (!file.isDirectory() && !file.mkdirs()) {
                throw new IllegalStateException("无法创建导入目录，请检查剩余空间");
            }
            File[] listFiles = file.listFiles();
            if (listFiles != null) {
                // Session directories left by earlier imports that are no longer in use
                ArrayList staleSessionDirs = new ArrayList();
                for (File child : listFiles) {
                    if (child.isDirectory()) {
                        String name = child.getName();
                        Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
                        // Only directories with the "session-" prefix are candidates; other files
                        // and directories in the base directory are left alone.
                        if (StringsKt.startsWith(name, "session-", false) && !activePaths.contains(child.getPath())) {
                            staleSessionDirs.add(child);
                        }
                    }
                }
                int size = staleSessionDirs.size();
                for (int i = 0; i < size; i++) {
                    File child = (File) staleSessionDirs.get(i);
                    Intrinsics.checkNotNull(child);
                    // A failed deletion aborts the constructor before any new session directory
                    // exists.
                    if (!FilesKt.deleteRecursively(child)) {
                        throw new IllegalStateException("清理上次导入的临时文件失败，请重试");
                    }
                }
            }
            File sessionDir = new File(file, "session-" + UUID.randomUUID());
            // mkdir is enough here because the base directory was made above.
            if (!sessionDir.mkdir()) {
                throw new IllegalStateException("无法创建导入目录，请检查剩余空间");
            }
            Set paths = activePaths;
            String path = sessionDir.getPath();
            Intrinsics.checkNotNullExpressionValue(path, "getPath(...)");
            paths.add(path);
            this.sessionDir = sessionDir;
        }
    }

    @Override
    public final void close() {
        Set paths = activePaths;
        synchronized (paths) {
            // The deletion result is not checked; the path is unregistered either way, so a later
            // constructor will try to delete what is left.
            FilesKt.deleteRecursively(sessionDir);
            paths.remove(sessionDir.getPath());
        }
    }
}
