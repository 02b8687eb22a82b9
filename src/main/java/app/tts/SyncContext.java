/*
 * Bridges a Flutter method channel to Android document pickers, permission prompts and background
 * book-file tasks. A second constructor instead tracks audio output capabilities for a media3
 * audio sink. Picker and permission calls store one PendingRequest, so another such call is
 * refused with a busy error until that one is cleared. Other calls are queued through
 * dispatchAsync onto one background thread. Path helpers canonicalize caller-supplied paths and
 * accept only files inside the app's own cache folders. The untyped fields are shared by both
 * constructors and hold different objects depending on which one built the instance.
 */
package app.tts;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioDeviceInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.Manifest;
import android.content.pm.PackageManager;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import books.BookRepository;
import sources.ContentResolverSource;

import kotlin.collections.ArraysKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.util.Util;

import androidx.media3.exoplayer.BaseRenderer;
import androidx.media3.exoplayer.RendererCapabilities;
import androidx.media3.exoplayer.audio.AudioCapabilities;
import androidx.media3.exoplayer.audio.AudioCapabilitiesReceiver;
import androidx.media3.exoplayer.audio.AudioDeviceInfoApi23;
import androidx.media3.exoplayer.audio.DefaultAudioSink;
import androidx.media3.exoplayer.audio.MediaCodecAudioRenderer;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

public final class SyncContext implements MethodChannel.MethodCallHandler {
    public final Context context;
    /**
     * Holds an ImportFormats in the book constructor, or the routed AudioDeviceInfoApi23 (possibly
     * null) in the audio constructor; setRoutedDevice replaces it.
     */
    public Object helper;

    /**
     * Holds the LinkStore in the book constructor, or the AudioAttributes used to recompute
     * capabilities in the audio constructor.
     */
    public Object links;
    /**
     * In book mode, the one outstanding picker or permission request, or null when none is
     * pending; every launch path checks it first and clears it again if the launch throws. In
     * audio mode it holds the surround-sound settings observer or null.
     */
    public Object pendingRequest;

    /**
     * The BookRepository used by resolveFile in book mode, or the listener whose sink receives
     * capability changes in audio mode.
     */
    public final Object imports;
    /**
     * In book mode, the cache/book-documents folder that staged book files must sit directly
     * inside. In audio mode, the last AudioCapabilities passed on by onRouteChanged.
     */
    public Object cacheFile;
    public final Object opens;
    /**
     * The single-thread executor in book mode, so queued tasks run one at a time in submit order;
     * in audio mode, a device callback on API 23 and later, otherwise null.
     */
    public final Object executor;
    public final Object prefs;

    /**
     * dispatchAsync rejects new work while this is set, and onRouteChanged acts only while it is
     * set; no method shown here changes it.
     */
    public boolean closed;

    /**
     * Builds the book-document instance. mkdirs creates cache/book-documents if needed and its
     * result is not checked, so a later resolveBookFile call fails if the folder still does not
     * exist. The LinkStore gets its own preferences file and an insertion-ordered map, which
     * starts empty.
     */
    public SyncContext(Activity activity, BookRepository imports, BookRepository opens) {
        this.context = activity;
        this.imports = imports;
        this.opens = opens;
        this.executor = Executors.newSingleThreadExecutor();
        this.prefs = activity.getSharedPreferences("book_documents", Context.MODE_PRIVATE);
        File cacheDir = activity.getCacheDir();
        File booksRoot = new File(cacheDir, "book-documents");
        booksRoot.mkdirs();
        this.cacheFile = booksRoot;
        this.helper = new ImportFormats(activity);
        LinkStore linkStore = new LinkStore();
        linkStore.context = activity;
        linkStore.prefs = activity.getSharedPreferences("linked_book_documents", Context.MODE_PRIVATE);
        linkStore.documents = new LinkedHashMap<>();
        this.links = linkStore;
    }

    /**
     * Builds the audio-route instance. Using the application context avoids holding a
     * shorter-lived context. The handler runs on the calling thread's looper, or on the main
     * looper when the caller has none. The two receiver fields stay null below their API levels.
     */
    public SyncContext(Context context, A1.b_2 listener, AudioAttributes audioAttributes, AudioDeviceInfoApi23 routedDevice) {
        this.context = context.getApplicationContext();
        this.imports = listener;
        this.links = audioAttributes;
        this.helper = routedDevice;
        int initialSdk = Util.SDK_INT;
        Looper looper = Looper.myLooper();
        Looper handlerLooper = looper == null ? Looper.getMainLooper() : looper;
        Handler handler = new Handler(handlerLooper, null);
        this.opens = handler;
        int sdkInt = Util.SDK_INT;
        this.executor = sdkInt >= Build.VERSION_CODES.M ? new AudioCapabilitiesReceiver.AudioDeviceCallbackV23(0, this) : null;
        this.prefs = sdkInt >= Build.VERSION_CODES.LOLLIPOP ? new AppBroadcastReceiver(2, this) : null;
        AudioCapabilities defaultCapabilities = AudioCapabilities.DEFAULT_AUDIO_CAPABILITIES;
        String manufacturer = Util.MANUFACTURER;
        Uri surroundUri;
        // Only devices from two specific manufacturers get an observer on the global
        // external_surround_sound_enabled setting; on every other device pendingRequest stays
        // null.
        if (!"Amazon".equals(manufacturer) && !"Xiaomi".equals(manufacturer)) {
            surroundUri = null;
        } else {
            surroundUri = Settings.Global.getUriFor("external_surround_sound_enabled");
        }
        this.pendingRequest = surroundUri != null
                ? new AudioCapabilitiesReceiver.ExternalSurroundSoundSettingObserver(this, handler, this.context.getContentResolver(), surroundUri)
                : null;
    }

    // Compares two files byte by byte.
    public static boolean sameContent(File file, File other) throws IOException {
        // Files of different lengths are rejected here without being opened; so when the first
        // stream ends, the second must end too.
        if (file.length() != other.length()) {
            return false;
        }
        try (FileInputStream stream = new FileInputStream(file);
             FileInputStream otherStream = new FileInputStream(other)) {
            // Both buffers are 64 KiB. For two 100000-byte files the first read gives 65536 bytes
            // and then 34464, and the loop below reads exactly that many bytes from the other
            // stream before comparing.
            byte[] buffer = new byte[65536];
            byte[] otherBuffer = new byte[65536];
            while (true) {
                int read = stream.read(buffer);
                if (read < 0) {
                    // A single read of one byte confirms that the second stream is also exhausted;
                    // a leftover byte means the contents differ.
                    return otherStream.read() < 0;
                }
                int chunk;
                // A single read from the other stream may return fewer bytes than asked for, so
                // this keeps reading until it holds the same count as buffer, or stops early at
                // end of stream.
                for (int offset = 0; offset < read; offset += chunk) {
                    chunk = otherStream.read(otherBuffer, offset, read - offset);
                    if (chunk < 0) {
                        return false;
                    }
                }
                for (int index = 0; index < read; index++) {
                    if (buffer[index] != otherBuffer[index]) {
                        return false;
                    }
                }
            }
        }
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Activity activity = (Activity) context;
        String method = call.method;
        // A null method name becomes an empty string, which falls to the default branch and
        // answers notImplemented.
        switch (method != null ? method : "") {
            case "syncInfo":
                // Each task object is constructed with an integer that picks its operation; the
                // true flag passed to dispatchAsync appears only on the linked-document open,
                // prepare, inspect and read calls.
                dispatchAsync(result, false, new SimpleTask(this, 1));
                return;
            case "openSync":
            case "createSync":
                launchPicker(result, call, method, activity);
                return;
            case "readSync":
                dispatchAsync(result, false, new SimpleTask(this, 2));
                return;
            case "writeSync":
                dispatchAsync(result, false, new ImportTask(this, call, 10));
                return;
            case "recoverSync":
                dispatchAsync(result, false, new ImportTask(call, this, 12));
                return;
            case "disconnectSync":
                dispatchAsync(result, false, new SimpleTask(this, 3));
                return;
            case "scanFolderInfo":
                dispatchAsync(result, false, new SimpleTask(this, 6));
                return;
            case "selectScanFolder":
                launchPicker(result, call, method, activity);
                return;
            case "disconnectScanFolder":
                dispatchAsync(result, false, new SimpleTask(this, 7));
                return;
            case "setScanAutomatic":
                dispatchAsync(result, false, new ImportTask(this, call, 16));
                return;
            case "setScanFormats":
                dispatchAsync(result, false, new ImportTask(this, call, 17));
                return;
            case "scanFormats":
                dispatchAsync(result, false, new SimpleTask(this, 9));
                return;
            case "scanBooks":
                dispatchAsync(result, false, new SimpleTask(this, 8));
                return;
            case "finishBookScan":
                dispatchAsync(result, false, new SimpleTask(this, 0));
                return;
            case "pendingBookOpen":
                dispatchAsync(result, false, new SimpleTask(this, 10));
                return;
            case "finishBookOpen":
                dispatchAsync(result, false, new ImportTask(this, call, 11));
                return;
            case "resolveBookOpen":
                dispatchAsync(result, false, new ImportTask(this, call, 4));
                return;
            case "deleteBookOpenSource":
                dispatchAsync(result, false, new ImportTask(this, call, 15));
                return;
            case "stagedTextReference":
                dispatchAsync(result, false, new ImportTask(this, call, 5));
                return;
            case "stageImportBook":
                dispatchAsync(result, false, new ImportTask(this, call, 6));
                return;
            case "prepareBook":
                dispatchAsync(result, false, new ImportTask(this, call, 9));
                return;
            case "releaseBooks":
                dispatchAsync(result, false, new ImportTask(call, this, 8));
                return;
            case "prepareLinkedDocument":
                dispatchAsync(result, true, new ImportTask(this, call, 3));
                return;
            case "openLinkedDocument":
                dispatchAsync(result, true, new ImportTask(this, call, 1));
                return;
            case "closeLinkedDocument":
                dispatchAsync(result, false, new ImportTask(this, call, 2));
                return;
            case "inspectLinkedText":
                dispatchAsync(result, true, new ImportTask(this, call, 20));
                return;
            case "readLinkedText":
                dispatchAsync(result, true, new ImportTask(this, call, 21));
                return;
            case "readLinkedBytes":
                dispatchAsync(result, true, new ImportTask(this, call, 22));
                return;
            case "releaseLinkedText":
                dispatchAsync(result, false, new ImportTask(this, call, 0));
                return;
            case "decodeText":
                dispatchAsync(result, false, new ImportTask(this, call, 13));
                return;
            case "decodeTextFile":
                dispatchAsync(result, false, new ImportTask(this, call, 14));
                return;
            case "markScanBook":
                dispatchAsync(result, false, new ImportTask(this, call, 7));
                return;
            case "linkScanBook":
                dispatchAsync(result, false, new ImportTask(this, call, 19));
                return;
            case "stageScanBook":
                dispatchAsync(result, false, new ImportTask(this, call, 18));
                return;
            case "pickBook":
            case "pickBooks":
            case "pickImage":
            case "pickFont":
            case "pickTextReference":
            case "pickOriginalReference":
            case "pickDictionaryFiles":
                launchPicker(result, call, method, activity);
                return;
            case "pickBookOpenReference":
                // Opens the system picker already pointing at the stored document of the book
                // whose id was passed (an empty id if none), so the user can reselect it.
                String bookId;
                Uri sourceUri;
                if (pendingRequest != null) {
                    result.error("busy", "请先完成当前文件选择", null);
                    return;
                }
                // Any exception while looking the entry up, such as an unknown id, is reported as
                // a document error and no picker is launched.
                try {
                    BookRepository repository = (BookRepository) opens;
                    bookId = (String) call.argument("id");
                    if (bookId == null) {
                        bookId = "";
                    }
                    Request record = repository.entry(bookId);
                    Uri bookUri = repository.documentUri(record);
                    if (bookUri == null) {
                        // When the repository reports no document URI, the record's own uri
                        // becomes the picker's starting location.
                        bookUri = record.uri;
                    }
                    sourceUri = bookUri;
                } catch (Exception unused) {
                    result.error("document", "文件请求已结束，请重新打开", null);
                    return;
                }
                Intent openBook = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                openBook.addCategory(Intent.CATEGORY_OPENABLE);
                openBook.setType("*/*");
                // The read grant, persistable. No write grant is given here.
                openBook.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                openBook.putExtra(DocumentsContract.EXTRA_INITIAL_URI, sourceUri);
                // The pending request is stored under the name pickOriginalReference, not under
                // the called method's name, before the activity is started, and is cleared again
                // if the start throws.
                pendingRequest = new PendingRequest("pickOriginalReference", result, 20);
                try {
                    // Request code 8020 is also used by launchPicker, so each picker result
                    // arrives under the same code.
                    activity.startActivityForResult(openBook, 8020);
                    return;
                } catch (Exception unused2) {
                    pendingRequest = null;
                    result.error("picker", "系统文件选择器不可用", null);
                    return;
                }
            case "selectAllScan":
                // Refused while any picker or permission request is still pending, since only one
                // can be tracked at a time.
                if (pendingRequest != null) {
                    result.error("busy", "请先完成当前文件选择", null);
                    return;
                }
                ImportFormats importFormats = (ImportFormats) helper;
                final boolean canScan;
                int sdkInt = Build.VERSION.SDK_INT;
                // From API 30, all-files access is required. Earlier versions check
                // READ_EXTERNAL_STORAGE.
                if (sdkInt >= Build.VERSION_CODES.R) {
                    canScan = Environment.isExternalStorageManager();
                } else {
                    canScan = importFormats.activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                }
                // When access is already held the scan is queued at once and no pending request is
                // stored.
                if (canScan) {
                    dispatchAsync(result, false, new SimpleTask(this, 5));
                    return;
                }
                // Without access, the request is kept until onPermissionGranted re-checks it; both
                // the settings screen and the runtime prompt use request code 8021.
                pendingRequest = new PendingRequest(method, result, 28);
                try {
                    if (sdkInt >= Build.VERSION_CODES.R) {
                        activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:" + activity.getPackageName())), 8021);
                        return;
                    } else {
                        activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 8021);
                        return;
                    }
                } catch (Exception unused3) {
                    pendingRequest = null;
                    result.error("permission", "系统未提供共享存储授权，请选择指定文件夹", null);
                    return;
                }
            default:
                result.notImplemented();
                return;
        }
    }

    /**
     * Chooses the picker intent from the method name. Example: pickBooks with linkText false gets
     * ACTION_GET_CONTENT with multiple selection and a write grant, while pickTextReference counts
     * as linked and gets ACTION_OPEN_DOCUMENT with no write grant.
     */
    private void launchPicker(MethodChannel.Result result, MethodCall call, String method, Activity activity) {
        if (this.pendingRequest != null) {
            result.error("busy", "请先完成当前文件选择", null);
        } else {
            boolean createSync = method.equals("createSync");
            boolean selectFolder = method.equals("selectScanFolder");
            boolean pickImage = method.equals("pickImage");
            boolean pickDictionaries = method.equals("pickDictionaryFiles");
            boolean pickBooks = method.equals("pickBook") || method.equals("pickBooks");
            boolean linked;
            // A call is linked when the method is one of the two reference pickers, or when its
            // linkText or linkOriginals argument is exactly Boolean.TRUE; a missing argument
            // counts as false.
            if (!ArraysKt.toSet(new String[]{"pickTextReference", "pickOriginalReference"}).contains(method)
                    && !Intrinsics.areEqual(call.argument("linkText"), Boolean.TRUE)
                    && !Intrinsics.areEqual(call.argument("linkOriginals"), Boolean.TRUE)) {
                linked = false;
            } else {
                linked = true;
            }

            String action;
            if (selectFolder) {
                action = Intent.ACTION_OPEN_DOCUMENT_TREE;
            } else if (createSync) {
                action = Intent.ACTION_CREATE_DOCUMENT;
            } else if ((pickBooks && !linked) || pickImage || pickDictionaries) {
                action = Intent.ACTION_GET_CONTENT;
            } else {
                action = Intent.ACTION_OPEN_DOCUMENT;
            }

            Intent pickIntent = new Intent(action);
            if (!selectFolder) {
                pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
                pickIntent.setType("*/*");
            }

            // Read and persistable grant; write grant only for plain picks.
            pickIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            // The write grant is left out for folder, font, image, dictionary and linked picks;
            // for example, createSync and unlinked pickBook calls receive it.
            if (!selectFolder && !method.equals("pickFont") && !pickImage && !pickDictionaries && !linked) {
                pickIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }

            if (pickImage) {
                pickIntent.setType("image/*");
            }

            if (createSync) {
                pickIntent.setType("application/octet-stream");
                pickIntent.putExtra(Intent.EXTRA_TITLE, "文库同步.wenku8sync");
            }

            if (method.equals("pickBook") || method.equals("pickBooks")) {
                pickIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"text/*", "application/epub+zip", "application/zip", "application/x-zip-compressed", "application/x-mobipocket-ebook", "application/vnd.amazon.ebook", "application/pdf", "application/rtf", "application/xml", "application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "application/octet-stream"});
                if (method.equals("pickBooks")) {
                    pickIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                }
            }

            if (pickDictionaries) {
                pickIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }

            // The request records whether the call was deferred, whether it is linked, and whether
            // originals are linked, each taken from an argument that must be exactly Boolean.TRUE.
            PendingRequest request = new PendingRequest(method, result, Intrinsics.areEqual(call.argument("deferred"), Boolean.TRUE), linked, Intrinsics.areEqual(call.argument("linkOriginals"), Boolean.TRUE));
            this.pendingRequest = request;

            try {
                // Folder, book, image and dictionary picks are shown through a chooser with a
                // title; createSync, font and reference picks start the intent directly.
                activity.startActivityForResult(selectFolder || pickBooks || pickImage || pickDictionaries
                        ? Intent.createChooser(pickIntent, selectFolder ? "选择支持文件夹授权的应用" : (pickImage ? "选择图片应用" : "选择文件应用"))
                        : pickIntent, 8020);
            } catch (Exception e) {
                this.pendingRequest = null;
                result.error("picker", "系统文件选择器不可用", null);
            }
        }
    }

    /**
     * Never runs the task on the calling thread. It either answers with a closed error at once or
     * hands the task, the result and the linked-document flag to a DispatchRunnable on the
     * executor.
     */
    public void dispatchAsync(MethodChannel.Result result, boolean linkedDocument, kotlin.jvm.functions.Function0 task) {
        if (this.closed) {
            result.error("closed", "文件页面已关闭，请返回文库后重试", null);
            return;
        }
        ((ExecutorService) this.executor).execute(new DispatchRunnable(task, this, result, linkedDocument, 0));
    }

    /**
     * Canonicalizing first resolves ".." and symbolic links, so the parent and prefix checks below
     * see the real location. The path is accepted only if it names an existing regular file.
     */
    public File resolveFile(String path) throws IOException {
        BookRepository repository = (BookRepository) this.imports;
        File file = new File(path).getCanonicalFile();
        File importRoot = new File(((Activity) this.context).getCacheDir(), "cloud-book-import").getCanonicalFile();
        if (file.isFile()) {
            // Accepts a file whose direct parent is the book-documents cache folder. It also
            // accepts a file directly inside the repository root, but only once the repository's
            // lazy source is initialized; otherwise root() is never called.
            if (Intrinsics.areEqual(file.getParentFile(), ((File) this.cacheFile).getCanonicalFile())
                    || ((kotlin.Lazy) repository.source).isInitialized()
                    && Intrinsics.areEqual(file.getParentFile(), repository.root().getCanonicalFile())) {
                return file;
            }
            String filePath = file.getPath();
            if (StringsKt.startsWith(filePath, importRoot.getPath() + File.separator, false)) {
                return file;
            }
        }
        throw new IllegalArgumentException("文件路径无效");
    }

    /**
     * Returns false when the provider returns no cursor or no row for the document.
     */
    public boolean supportsWrite(Uri uri) throws IOException {
        ContentResolver resolver = ((Activity) this.context).getContentResolver();
        Cursor cursor = resolver.query(uri, new String[]{"flags"}, null, null, null);
        if (cursor != null) {
            boolean writable = false;
            try {
                // Document flag 2 marks a writable document.
                if (cursor.moveToFirst() && (cursor.getInt(0) & 2) != 0) {
                    writable = true;
                }
            } catch (Throwable e) {
                // On any failure the cursor is closed through closeFinally and the original
                // exception is rethrown; on success it is closed just below.
                try {
                    throw e;
                } finally {
                    CloseableKt.closeFinally(cursor, e);
                }
            }
            cursor.close();
            return writable;
        }
        return false;
    }

    public void copyUriToFile(Uri sourceUri, File target, long maxBytes) {
        ContentResolver contentResolver = ((Activity) this.context).getContentResolver();
        // Copying is delegated to ContentResolverSource, which receives the byte limit unchanged.
        new ContentResolverSource(3, contentResolver).importTo(sourceUri, target, maxBytes);
    }

    /**
     * Stricter than resolveFile: only an existing regular file directly inside the book-documents
     * cache folder is accepted, so subfolders and the repository root are rejected.
     */
    public File resolveBookFile(String path) throws IOException {
        File file = new File(path).getCanonicalFile();
        if (!Intrinsics.areEqual(file.getParentFile(), ((File) this.cacheFile).getCanonicalFile()) || !file.isFile()) {
            throw new IllegalArgumentException("文件路径无效");
        }
        return file;
    }

    /**
     * Acts only when the pending request came from selectAllScan; other requests are left in
     * place. The request is cleared before access is re-checked, so a later call is no longer
     * blocked.
     */
    public void onPermissionGranted() {
        PendingRequest request = (PendingRequest) this.pendingRequest;
        if (request != null && Intrinsics.areEqual(request.method, "selectAllScan")) {
            MethodChannel.Result result = request.result;
            this.pendingRequest = null;
            ImportFormats importFormats = (ImportFormats) this.helper;
            boolean canScan;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                canScan = Environment.isExternalStorageManager();
            } else {
                canScan = importFormats.activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            }
            if (canScan) {
                this.dispatchAsync(result, false, new SimpleTask(this, 4));
                return;
            }
            // If access is still missing, the call completes with null instead of an error.
            result.success(null);
        }
    }

    /**
     * Returns the provider's display name, or fallback when there is no cursor, no row, or a null
     * name. A query failure closes the cursor and rethrows.
     */
    public String queryDisplayName(Uri uri, String fallback) {
        Cursor cursor = ((Activity) this.context).getContentResolver()
                .query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            String name;
            try {
                if (cursor.moveToFirst()) {
                    name = cursor.getString(0);
                } else {
                    name = null;
                }
            } catch (Throwable e) {
                try {
                    throw e;
                } finally {
                    CloseableKt.closeFinally(cursor, e);
                }
            }
            cursor.close();
            if (name != null) {
                return name;
            }
        }
        return fallback;
    }

    public void onRouteChanged(AudioCapabilities route) {
        // Continues only while closed is set and the new capabilities differ from the last ones
        // stored in cacheFile, so repeated identical routes are ignored.
        if (this.closed && !route.equals((AudioCapabilities) this.cacheFile)) {
            this.cacheFile = route;
            DefaultAudioSink player = (DefaultAudioSink) ((A1.b_2) this.imports).b;
            Looper looper = Looper.myLooper();
            Looper playbackLooper = player.playbackLooper;
            // The sink may only be changed on its playback looper. Any other thread, including one
            // with no looper, gets an IllegalStateException that names both threads.
            if (playbackLooper != looper) {
                String playbackName = playbackLooper == null ? "null" : playbackLooper.getThread().getName();
                String currentName = looper == null ? "null" : looper.getThread().getName();
                throw new IllegalStateException("Current looper (" + currentName + ") is not the playback looper (" + playbackName + ")");
            }
            if (!route.equals(player.audioCapabilities)) {
                player.audioCapabilities = route;
                MediaCodecAudioRenderer.AudioSinkListener holder = player.listener;
                if (holder != null) {
                    BaseRenderer impl = (MediaCodecAudioRenderer) holder.renderer;
                    RendererCapabilities.Listener binding;
                    // The renderer's capabilities listener is read under the renderer's lock, and
                    // the track selector's parameters are then accessed under the selector's own
                    // lock.
                    synchronized (impl.lock) {
                        binding = impl.rendererCapabilitiesListener;
                    }
                    if (binding != null) {
                        DefaultTrackSelector core = (DefaultTrackSelector) binding;
                        synchronized (core.lock) {
                            core.parameters.getClass();
                        }
                    }
                }
            }
        }
    }

    /**
     * No change when the new device equals the stored one, with null treated as equal to null.
     * Otherwise the device is wrapped (or set to null), stored, and capabilities are recomputed
     * from the context, the stored attributes and the new device.
     */
    public void setRoutedDevice(AudioDeviceInfo audioDeviceInfo) {
        AudioDeviceInfoApi23 existing = (AudioDeviceInfoApi23) this.helper;
        if (Util.areEqual(audioDeviceInfo, existing == null ? null : existing.audioDeviceInfo)) {
            return;
        }
        AudioDeviceInfoApi23 device = audioDeviceInfo == null ? null : new AudioDeviceInfoApi23(audioDeviceInfo);
        this.helper = device;
        AudioAttributes attributes = (AudioAttributes) this.links;
        onRouteChanged(AudioCapabilities.getCapabilities(this.context, attributes, device));
    }
}
