/*
 * Answers one method channel for the window's keep-screen-on flag, sharing text and images,
 * document pickers for backup export, backup import and legacy import, and saving images to the
 * gallery. Image work runs on the single-thread worker through ActionRunnable, after the call's
 * Result is stored in pendingResult. Picker calls store an ExportRequest in pendingOperation and
 * start an activity with request code 8019. Gallery saves that still need storage permission park
 * the image in pendingImage and request code 8022. loadLegacyBackup walks a picked folder tree,
 * reads the legacy record and volume files under size limits, and returns their strictly decoded
 * UTF-8 text.
 */
package app.tts;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.Manifest;
import android.content.pm.PackageManager;
import android.view.WindowManager;

import app.imaging.SqlOperation;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * The method-call path casts host to Activity and worker to ExecutorService, so it works only
 * on instances built with the Activity constructor. The three state fields must all be clear
 * before a share, document or image operation may start.
 */
public final class ShareExportHandler implements MethodChannel.MethodCallHandler {
    /**
     * The Activity in the first constructor, a library name string in the second.
     */
    public final Object host;
    /**
     * Holds the Result of an image share or save in flight, which keeps new operations answered as
     * busy until it is cleared. The second constructor stores its extra string here.
     */
    public Object pendingResult;
    /**
     * Holds the ExportRequest waiting for the picker result, or the path string from the second
     * constructor.
     */
    public Object pendingOperation;
    /**
     * A single-thread executor, so queued image jobs run one at a time in submission order.
     */
    public final Object worker;
    public boolean busy;
    // The image that waits for the storage permission (request 8022) to be answered.
    public ImageData pendingImage;

    public ShareExportHandler(Activity activity) {
        this.host = activity;
        this.worker = Executors.newSingleThreadExecutor();
    }

    /**
     * Null arguments fall back to fixed defaults, while extra is stored as given, null included.
     */
    public ShareExportHandler(String libraryName, String assetsDir, String path, boolean flag, String extra) {
        this.host = libraryName == null ? "libapp.so" : libraryName;
        this.worker = assetsDir == null ? "flutter_assets" : assetsDir;
        this.pendingResult = extra;
        this.pendingOperation = path == null ? "" : path;
        this.busy = flag;
    }

    /**
     * Lists the children of documentId inside the granted tree as LegacyRecordDocument values. The
     * projection order fixes the cursor column indices 0 to 3 read below.
     */
    public static final ArrayList listChildDocuments(Uri uri, ShareExportHandler handler, String documentId) {
        Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri, documentId);
        Cursor cursor = ((Activity) handler.host).getContentResolver().query(childrenUri, new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID, DocumentsContract.Document.COLUMN_DISPLAY_NAME, DocumentsContract.Document.COLUMN_MIME_TYPE, DocumentsContract.Document.COLUMN_LAST_MODIFIED}, null, null, null);
        if (cursor == null) {
            throw new IllegalStateException("Folder is not readable");
        }
        ArrayList list;
        try {
            list = new ArrayList<>();
            while (cursor.moveToNext()) {
                // The check runs before each add, so a folder with exactly 10000 children passes
                // and the 10001st row throws.
                if (list.size() >= 10000) {
                    throw new IllegalStateException("Folder too large");
                }
                String id = cursor.getString(0);
                String name = cursor.getString(1);
                // A child counts as a directory only when its MIME type equals the Documents
                // directory type.
                boolean directory = Intrinsics.areEqual(cursor.getString(2), DocumentsContract.Document.MIME_TYPE_DIR);
                long modified = cursor.getLong(3);
                list.add(new LegacyRecordDocument(id, name, directory, modified));
            }
        } catch (Throwable th) {
            // On failure the error is rethrown after the cursor is passed to closeFinally. On
            // success the cursor is closed below.
            try {
                throw th;
            } finally {
                CloseableKt.closeFinally(cursor, th);
            }
        }
        cursor.close();
        return list;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Both casts throw ClassCastException on an instance made with the string constructor.
        Executor executor = (ExecutorService) this.worker;
        Activity activity = (Activity) this.host;
        String method = call.method;
        // A null method name is answered as not implemented instead of failing in the switch.
        if (method == null) {
            result.notImplemented();
            return;
        }
        switch (method) {
            case "getKeepScreenOn":
                // The same window flag that keepScreenOn sets and clears.
                result.success((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
                return;
            case "shareImage": {
                byte[] bytes = (byte[]) call.argument("bytes");
                // All three state fields must be clear. Otherwise the call gets the busy error
                // without touching the bytes.
                if (this.pendingResult == null && this.pendingOperation == null && !this.busy) {
                    if (!SqlOperation.isValidPng(bytes)) {
                        result.error("input", "Invalid excerpt image", null);
                        return;
                    }
                    // Set before queueing, so a second share or save arriving while this one runs
                    // is refused as busy.
                    this.pendingResult = result;
                    executor.execute(new ActionRunnable(this, bytes, result, 3));
                    return;
                }
                result.error("busy", "A document or share operation is already active", null);
                return;
            }
            case "shareText": {
                String text = (String) call.argument("text");
                // A missing text becomes empty, which is blank and ends in the input error.
                if (text == null) {
                    text = "";
                }
                // Accepts non-blank text of at most 10000 chars. Success is reported once the
                // chooser opens, not once anything is shared.
                if (!StringsKt.isBlank(text) && text.length() <= 10000) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, text);
                        activity.startActivity(Intent.createChooser(intent, "\u5206\u4eab\u56fe\u4e66"));
                        result.success(null);
                    } catch (Exception ex) {
                        result.error("share", "Share sheet did not open", null);
                    }
                    return;
                }
                result.error("input", "Invalid share text", null);
                return;
            }
            case "exportBackup":
            case "importBackup":
            case "importLegacyData": {
                if (this.pendingOperation == null && this.pendingResult == null && !this.busy) {
                    // Only exportBackup carries text. A null text later selects the open-document
                    // path for the two import methods.
                    String text = method.equals("exportBackup") ? (String) call.argument("text") : null;
                    boolean legacy = method.equals("importLegacyData");
                    if (method.equals("exportBackup")) {
                        if (text == null) {
                            result.error("size", "Backup exceeds the document limit", null);
                            return;
                        }
                        byte[] encoded = text.getBytes(Charsets.UTF_8);
                        // 4194304 bytes is 4 MiB of encoded UTF-8. For example, 1,500,000
                        // characters that take 3 bytes each make 4,500,000 bytes and are refused.
                        if (encoded.length > 4194304) {
                            result.error("size", "Backup exceeds the document limit", null);
                            return;
                        }
                    }
                    // Legacy data is read from a whole folder, backups from a single document.
                    Intent intent = new Intent(legacy ? Intent.ACTION_OPEN_DOCUMENT_TREE
                            : text == null ? Intent.ACTION_OPEN_DOCUMENT
                            : Intent.ACTION_CREATE_DOCUMENT);
                    // Grants read permission on the returned URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The tree picker for legacy data takes no category or type. The document
                    // pickers need openable documents.
                    if (!legacy) {
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        // Import lists any type, narrowed by the three extra MIME types. Export
                        // creates a JSON file named by the name argument or the default title.
                        intent.setType(text == null ? "*/*" : "application/json");
                        if (text == null) {
                            intent.putExtra(Intent.EXTRA_MIME_TYPES,
                                    new String[]{"application/json", "text/plain", "application/octet-stream"});
                        } else {
                            String name = (String) call.argument("name");
                            intent.putExtra(Intent.EXTRA_TITLE, name == null ? "wenku8-backup.json" : name);
                        }
                    }
                    // Stored before launching so the activity's result handling for 8019 can find
                    // the Result and the export text.
                    this.pendingOperation = new ExportRequest(result, text, legacy);
                    try {
                        activity.startActivityForResult(legacy
                                ? Intent.createChooser(intent, "\u9009\u62e9\u65e7\u7248\u8bb0\u5f55\u76ee\u5f55")
                                : intent, 8019);
                    } catch (Exception ex) {
                        // Cleared when the picker cannot start, so later document calls are not
                        // refused as busy.
                        this.pendingOperation = null;
                        result.error("picker", "Document picker could not open", null);
                    }
                    return;
                }
                result.error("busy", "A document operation is already active", null);
                return;
            }
            case "exportImage":
            case "saveBookImage":
            case "saveImageToGallery": {
                if (this.pendingOperation == null && this.pendingResult == null && !this.busy) {
                    ImageData image;
                    try {
                        // saveBookImage builds an illustration, and the other two methods build an
                        // excerpt image. Any exception here, from a bad argument or a size check,
                        // becomes the gallery_input error.
                        image = method.equals("saveBookImage")
                                ? SqlOperation.createIllustration((byte[]) call.argument("bytes"), (String) call.argument("name"))
                                : SqlOperation.createExcerptImage((byte[]) call.argument("bytes"), (String) call.argument("name"));
                    } catch (Exception ex) {
                        result.error("gallery_input", "\u56fe\u7247\u683c\u5f0f\u6216\u5927\u5c0f\u65e0\u6548", null);
                        return;
                    }
                    // Claims the busy slot before the permission request or worker job, and both
                    // paths later answer through it.
                    this.pendingResult = result;
                    // Writing to the gallery needs the storage permission up to Android 9.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P
                            && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // LocalToolsPlugin.onRequestPermissionsResult saves it once the permission
                        // is granted.
                        this.pendingImage = image;
                        try {
                            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 8022);
                        } catch (Exception ex) {
                            // Both fields are cleared when the request cannot be made, so the
                            // handler is not left busy with an image nobody will save.
                            this.pendingImage = null;
                            this.pendingResult = null;
                            result.error("gallery_permission",
                                    "\u65e0\u6cd5\u83b7\u5f97\u76f8\u518c\u5199\u5165\u6743\u9650\uff0c\u8bf7\u5728\u7cfb\u7edf\u8bbe\u7f6e\u4e2d\u5141\u8bb8\u540e\u91cd\u8bd5",
                                    null);
                        }
                        return;
                    }
                    // Permission is already held or not needed, so the save goes straight to the
                    // worker.
                    executor.execute(new ActionRunnable(this, image, result, 8));
                    return;
                }
                result.error("busy",
                        "\u8bf7\u5148\u5b8c\u6210\u5f53\u524d\u56fe\u7247\u3001\u6587\u4ef6\u6216\u5206\u4eab\u64cd\u4f5c",
                        null);
                return;
            }
            case "keepScreenOn":
                // Only a literal true adds the flag. False, null or any other argument clears it.
                if (Intrinsics.areEqual(call.arguments, Boolean.TRUE)) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                result.success(null);
                return;
            default:
                result.notImplemented();
        }
    }

    /**
     * Finds the legacy record files in the picked tree, reads them together with any numbered
     * volume XML files under the intro folder, and returns a map with "documents" (name to text
     * and modifiedAt) and "skippedFiles". Failures are rethrown unchanged as PluginException or
     * I/O errors.
     */
    public Map loadLegacyBackup(Uri uri) {
        try {
            // The picked folder itself is the starting point of the search.
            String treeDocumentId = DocumentsContract.getTreeDocumentId(uri);
            ArrayList rootChildren = listChildDocuments(uri, this, treeDocumentId);
            List documents = rootChildren;
            // Invoked with a document id, its result is used as that folder's list of documents.
            LegacyTreeChildren treeChildren = new LegacyTreeChildren(uri, this);
            Set fileNames = LocalDataFiles.preservedFileNames;

            // Use the picked folder when it holds legacy files, else its "saves" or "wenku8/saves" folder.
            boolean rootHasLegacyFile = false;
            for (Object item : rootChildren) {
                LegacyRecordDocument document = (LegacyRecordDocument) item;
                if (!document.isDirectory && fileNames.contains(document.documentName)) {
                    rootHasLegacyFile = true;
                    break;
                }
            }
            if (!rootHasLegacyFile) {
                LegacyRecordDocument savesFolder = null;
                for (Object item : rootChildren) {
                    LegacyRecordDocument document = (LegacyRecordDocument) item;
                    if (document.isDirectory && document.documentName.equalsIgnoreCase("saves")) {
                        savesFolder = document;
                        break;
                    }
                }
                // The contents of a saves folder are taken without checking for record files here.
                // The empty check after the filter below rejects them if none are present.
                if (savesFolder != null) {
                    documents = (List) treeChildren.invoke(savesFolder.documentId);
                } else {
                    LegacyRecordDocument appFolder = null;
                    for (Object item : rootChildren) {
                        LegacyRecordDocument document = (LegacyRecordDocument) item;
                        if (document.isDirectory && document.documentName.equalsIgnoreCase("wenku8")) {
                            appFolder = document;
                            break;
                        }
                    }
                    boolean found = false;
                    if (appFolder != null) {
                        documents = (List) treeChildren.invoke(appFolder.documentId);
                        for (Object item : documents) {
                            LegacyRecordDocument document = (LegacyRecordDocument) item;
                            if (!document.isDirectory && fileNames.contains(document.documentName)) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            LegacyRecordDocument nestedSaves = null;
                            for (Object item : documents) {
                                LegacyRecordDocument document = (LegacyRecordDocument) item;
                                if (document.isDirectory && document.documentName.equalsIgnoreCase("saves")) {
                                    nestedSaves = document;
                                    break;
                                }
                            }
                            // found is set without checking the nested folder's files. The same
                            // later empty check covers that case.
                            if (nestedSaves != null) {
                                documents = (List) treeChildren.invoke(nestedSaves.documentId);
                                found = true;
                            }
                        }
                    }
                    if (!found) {
                        throw new PluginException("legacy_empty", "未找到旧版记录，请选择含有 bookshelf_local.wk8 或 read_saves.wk8 的 saves 目录");
                    }
                }
            }
            ArrayList legacyFiles = new ArrayList<>();
            for (Object item : documents) {
                LegacyRecordDocument document = (LegacyRecordDocument) item;
                if (!document.isDirectory && fileNames.contains(document.documentName)) {
                    legacyFiles.add(item);
                }
            }
            if (legacyFiles.isEmpty()) {
                throw new PluginException("legacy_empty", "此目录没有旧版书架或阅读记录，请选择正确的 saves 目录");
            }
            // Matched case-sensitively, unlike the saves and wenku8 folder lookups.
            LegacyRecordDocument introFolder = null;
            for (Object item : documents) {
                LegacyRecordDocument document = (LegacyRecordDocument) item;
                if (document.isDirectory && document.documentName.equals("intro")) {
                    introFolder = document;
                    break;
                }
            }
            Iterable volumeFiles;
            if (introFolder != null) {
                ArrayList introChildren = listChildDocuments(uri, this, introFolder.documentId);
                ArrayList matches = new ArrayList<>();
                volumeFiles = matches;
                for (Object item : introChildren) {
                    LegacyRecordDocument document = (LegacyRecordDocument) item;
                    if (!document.isDirectory) {
                        // Accepts names such as 12-volume.xml, a number of 1 to 10 digits with no
                        // leading zero. Names such as 0-volume.xml, 012-volume.xml or
                        // 12-Volume.xml are left out.
                        Pattern pattern = Pattern.compile("[1-9][0-9]{0,9}-volume\\.xml");
                        if (pattern.matcher(document.documentName).matches()) {
                            matches.add(item);
                        }
                    }
                }
            } else {
                // Without an intro folder, only the legacy record files are read.
                volumeFiles = CollectionsKt.emptyList();
            }
            // Keeps insertion order, so record files come before volume files. A repeated name
            // overwrites the earlier entry in its first position.
            LinkedHashMap documentsByName = new LinkedHashMap<>();
            // Record files come first, so they use the shared byte budget before any volume file.
            List allFiles = CollectionsKt.plus(legacyFiles, volumeFiles);
            int skippedFiles = 0;
            int totalBytes = 0;
            for (Object item : allFiles) {
                LegacyRecordDocument document = (LegacyRecordDocument) item;
                InputStream stream = ((Activity) this.host).getContentResolver()
                        .openInputStream(DocumentsContract.buildDocumentUriUsingTree(uri, document.documentId));
                // A document that cannot be opened is skipped without being counted in
                // skippedFiles.
                if (stream == null) {
                    continue;
                }
                byte[] bytes;
                try {
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    byte[] chunk = new byte[8192];
                    boolean tooLarge = false;
                    while (true) {
                        int read = stream.read(chunk);
                        if (read < 0) {
                            break;
                        }
                        // At most 4 MiB per file and 8 MiB in total.
                        if (buffer.size() + read <= 4194304 && buffer.size() + totalBytes + read <= 8388608) {
                            buffer.write(chunk, 0, read);
                            continue;
                        }
                        // An oversized record file aborts the whole import, while an oversized
                        // volume file is dropped and counted as skipped.
                        if (legacyFiles.contains(document)) {
                            throw new PluginException("legacy_size", "旧版记录超过导入上限：单文件 4 MiB，总计 8 MiB");
                        }
                        skippedFiles++;
                        tooLarge = true;
                        break;
                    }
                    bytes = tooLarge ? null : buffer.toByteArray();
                } catch (Throwable th) {
                    try {
                        throw th;
                    } finally {
                        // Closes the stream on failure without hiding the original error. On
                        // success it is closed just below.
                        CloseableKt.closeFinally(stream, th);
                    }
                }
                stream.close();
                if (bytes == null) {
                    continue;
                }
                try {
                    Pair[] entry = new Pair[2];
                    CharsetDecoder decoder = Charsets.UTF_8.newDecoder();
                    // REPORT makes malformed or unmappable bytes throw instead of being replaced,
                    // so such a file is skipped rather than imported as garbled text.
                    CodingErrorAction action = CodingErrorAction.REPORT;
                    String text = decoder.onMalformedInput(action).onUnmappableCharacter(action)
                            .decode(ByteBuffer.wrap(bytes)).toString();
                    // Added only after a successful decode, so skipped files use none of the 8 MiB
                    // budget.
                    totalBytes += bytes.length;
                    entry[0] = new Pair("text", text);
                    Long modifiedAt = document.lastModified;
                    entry[1] = new Pair("modifiedAt", modifiedAt);
                    documentsByName.put(document.documentName, MapsKt.mapOf(entry));
                } catch (Exception ex) {
                    skippedFiles++;
                }
            }
            // The result is returned only if at least one record file was decoded. Volume files
            // alone do not count.
            for (Object item : legacyFiles) {
                if (documentsByName.containsKey(((LegacyRecordDocument) item).documentName)) {
                    Pair[] response = new Pair[2];
                    response[0] = new Pair("documents", documentsByName);
                    response[1] = new Pair("skippedFiles", Integer.valueOf(skippedFiles));
                    return MapsKt.mapOf(response);
                }
            }
            // Reached when every record file failed to decode or could not be opened.
            throw new PluginException("legacy_encoding", "旧版记录无法解码为 UTF-8，请选择旧版文库原始的 saves 目录");
        } catch (Throwable th) {
            // Rethrows any failure, PluginException included, with its type unchanged instead of
            // wrapped.
            throw sneakyThrow(th);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked, so the original throwable escapes as is, and the RuntimeException
        // return type is never produced.
        throw (T) thrown;
    }
}
