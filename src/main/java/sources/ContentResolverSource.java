/*
 * Copies a document picked through the ContentResolver into a local file with a byte cap. importTo
 * casts the source to a Uri and delegates to copy. It rethrows copy's IOException unchecked
 * through sneakyThrow, so the SourceImporter method needs no throws clause.
 */
package sources;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import A2.SourceImporter;

/**
 * Reads picked documents through the ContentResolver. The copy goes to target + ".part" first and
 * is renamed onto target only when complete, so a failed copy never leaves a partial target.
 */
public final class ContentResolverSource implements SourceImporter {
    public final int kind;
    public final ContentResolver resolver;

    public ContentResolverSource(int kind, ContentResolver resolver) {
        this.kind = kind;
        this.resolver = resolver;
    }

    @Override
    public void importTo(Object source, File target, long limit) {
        try {
            copy((Uri) source, target, limit);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    private void copy(Uri source, File target, long limit) throws IOException {
        File part = new File(target.getPath() + ".part");
        // A null stream becomes an IOException before the .part file is created, so there is
        // nothing to clean up on that path.
        InputStream input = resolver.openInputStream(source);
        if (input == null) {
            throw new IOException("无法读取所选文件");
        }
        try (InputStream in = input; OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[65536];
            long total = 0;
            int read;
            while ((read = in.read(buffer)) >= 0) {
                total += read;
                // The cap is checked while copying, so an oversized source stops at limit + 1 bytes.
                if (total > limit) {
                    throw new IllegalArgumentException("文件超过 " + (limit >> 20) + " MiB，无法导入");
                }
                out.write(buffer, 0, read);
            }
        } catch (IOException | RuntimeException e) {
            part.delete();
            throw e;
        }
        if (!part.renameTo(target)) {
            part.delete();
            throw new IOException("无法保存所选文件");
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
