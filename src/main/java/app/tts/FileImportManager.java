/*
 * Imports a user-picked file in two steps into a temporary file under root. registerSelection
 * stores the Uri, name and limit under a fresh random token and returns the name and token.
 * stageImport later looks up that token, copies the source through the SourceImporter into a new
 * temp file and records that file as pendingFile. Both methods are synchronized on the instance,
 * so the selections map and pendingFile change together.
 */
package app.tts;

import android.net.Uri;

import A2.SourceImporter;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class FileImportManager {
    public final File root;
    public final SourceImporter importer;
    /**
     * Maps a token string to its FileSelection. Nothing in this class removes entries, so the same
     * token can be staged again later.
     */
    public final LinkedHashMap selections = new LinkedHashMap();
    public File pendingFile;

    public FileImportManager(File root, SourceImporter importer) {
        Intrinsics.checkNotNullParameter(root, "root");
        this.root = root;
        this.importer = importer;
    }

    public final synchronized Map registerSelection(Uri uri, String name, long limit) {
        Pair[] pairs = new Pair[2];
        String token = UUID.randomUUID().toString();
        Intrinsics.checkNotNullExpressionValue(token, "toString(...)");
        this.selections.put(token, new FileSelection(uri, name, limit));
        pairs[0] = new Pair("name", name);
        pairs[1] = new Pair("token", token);
        return MapsKt.mapOf(pairs);
    }

    public final synchronized Map stageImport(String token) throws IOException {
        FileSelection selection = (FileSelection) this.selections.get(token);
        if (selection == null) {
            throw new IllegalStateException("所选文件授权已结束，请重新选择这本书");
        }
        File file = this.pendingFile;
        // Refuses while the previously staged file still exists on disk; once it is deleted, a new
        // import may proceed.
        if (file != null && file.exists()) {
            throw new IllegalStateException("请等待当前书籍导入完成后重试");
        }
        Pair[] pairs = new Pair[2];
        // Creates a file named like import-<random>.source in root before copying, so a failed
        // copy has a concrete file to remove.
        File stagedFile = File.createTempFile("import-", ".source", this.root);
        try {
            SourceImporter sourceImporter = this.importer;
            Object source = selection.source;
            Intrinsics.checkNotNull(stagedFile);
            sourceImporter.importTo(source, stagedFile, selection.limit);
            this.pendingFile = stagedFile;
            pairs[0] = new Pair("name", selection.name);
            pairs[1] = new Pair("path", stagedFile.getPath());
            return MapsKt.mapOf(pairs);
        } catch (Exception e) {
            stagedFile.delete();
            // Also deletes the path with ".part" appended, if it exists, so a failed copy leaves
            // no partial file beside it.
            new File(stagedFile.getPath() + ".part").delete();
            // Rethrows the original exception, and pendingFile keeps its previous value.
            throw e;
        }
    }
}
