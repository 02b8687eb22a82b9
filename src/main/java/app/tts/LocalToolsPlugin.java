/*
 * Bridges two Flutter method channels, local_tools and book_documents, to sessions tied to the
 * current activity. Engine attach builds two BookRepository objects and the channels, each routed
 * through a PluginCallRouter. Activity attach then builds a ShareExportHandler and a SyncContext
 * from the activity and those repositories, registers result, new-intent and permission listeners,
 * and replays the launch intent. Activity and permission results are matched by request code and
 * answered on the MethodChannel.Result the session is holding. View intents are queued in the uri
 * registry and announced to Dart with bookOpenAvailable. disposeSession tears the sessions down on
 * every kind of activity detach.
 */
package app.tts;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.content.pm.PackageManager;
import android.view.WindowManager;

import java.io.Closeable;
import java.io.File;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import books.BookRepository;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import providers.Provider;
import sources.ContentResolverSource;
import tasks.QueuedTask;

public final class LocalToolsPlugin implements FlutterPlugin, ActivityAware, PluginRegistry.ActivityResultListener, PluginRegistry.NewIntentListener,
        PluginRegistry.RequestPermissionsResultListener {
    /**
     * Set on engine attach. Its store is a LinkedHashMap of queued Request objects keyed by random
     * UUID, guarded by synchronizing on the registry itself.
     */
    public BookRepository uriRegistry;
    public BookRepository stagingStore;
    public MethodChannel localToolsChannel;
    public MethodChannel bookDocumentsChannel;
    /**
     * Both sessions exist only while an activity is attached; PluginCallRouter answers NO_ACTIVITY
     * whenever the one it needs is null.
     */
    public ShareExportHandler pickerSession;
    public SyncContext documentsSession;
    public ActivityPluginBinding activityBinding;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        Context context = binding.getApplicationContext();
        ContentResolver contentResolver = context.getContentResolver();
        // Staging lives under noBackupFilesDir/book-import-staging, which keeps its contents out
        // of automatic backup.
        stagingStore = new BookRepository(
                new File(context.getNoBackupFilesDir(), "book-import-staging"),
                new ContentResolverSource(3, contentResolver));
        uriRegistry = new BookRepository(context, 7);
        BinaryMessenger messenger = binding.getBinaryMessenger();
        MethodChannel toolsChannel = new MethodChannel(messenger, "org.example.wenku8/local_tools");
        // Router mode 0 sends local_tools calls to pickerSession, and mode 1 sends book_documents
        // calls to documentsSession.
        toolsChannel.setMethodCallHandler(new PluginCallRouter(this, 0));
        localToolsChannel = toolsChannel;
        MethodChannel documentsChannel = new MethodChannel(messenger, "org.example.wenku8/book_documents");
        documentsChannel.setMethodCallHandler(new PluginCallRouter(this, 1));
        bookDocumentsChannel = documentsChannel;
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        // disposeSession runs first, answering pending results with closed errors and stopping the
        // session executors, before the repositories are dropped.
        disposeSession();
        BookRepository staging = stagingStore;
        // The staging area is touched only if its provider was already initialized, so detaching
        // never creates it. Its session directory is removed from the shared
        // ImportSession.activePaths set under that set's lock.
        if (staging != null && ((Provider) staging.source).isInitialized()) {
            ImportSession area = (ImportSession) ((Provider) staging.source).get();
            Set activePaths = ImportSession.activePaths;
            synchronized (activePaths) {
                activePaths.remove(area.sessionDir.getPath());
            }
        }
        stagingStore = null;
        uriRegistry = null;
        if (localToolsChannel != null) {
            localToolsChannel.setMethodCallHandler(null);
        }
        if (bookDocumentsChannel != null) {
            bookDocumentsChannel.setMethodCallHandler(null);
        }
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        activityBinding = binding;
        Activity activity = binding.getActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "getActivity(...)");
        pickerSession = new ShareExportHandler(activity);
        // requireStagingStore throws IllegalStateException when the engine is not attached,
        // because both repositories are created only in onAttachedToEngine.
        documentsSession = new SyncContext(
                activity,
                requireStagingStore(stagingStore),
                requireStagingStore(uriRegistry));
        binding.addActivityResultListener(this);
        binding.addOnNewIntentListener(this);
        binding.addRequestPermissionsResultListener(this);
        // The launch intent goes through onNewIntent, so a book that started the app is queued the
        // same way as one arriving later.
        Intent startupIntent = activity.getIntent();
        Intrinsics.checkNotNullExpressionValue(startupIntent, "getIntent(...)");
        onNewIntent(startupIntent);
        // bookOpenAvailable is sent on every attach, including after a config change, so Dart can
        // check the queue; the null callback means no reply is awaited.
        if (bookDocumentsChannel != null) {
            bookDocumentsChannel.invokeMethod("bookOpenAvailable", null, null);
        }
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // Everything is disposed here too, and reattaching builds fresh sessions, so a pick or
        // export still waiting is answered with a closed error rather than carried across.
        disposeSession();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        disposeSession();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 8019 goes to the export session (when one exists), 8020 to a document pick
        // and 8021 to the documents permission flow; any other code returns false so other
        // listeners can take it.
        ShareExportHandler session = pickerSession;
        if (session == null || requestCode != 8019) {
            SyncContext documents = documentsSession;
            if (documents != null) {
                if (requestCode == 8021) {
                    // Called for any resultCode; neither the code nor the data is read for 8021.
                    documents.onPermissionGranted();
                    return true;
                }
                if (requestCode == 8020) {
                    PendingRequest pick = (PendingRequest) documents.pendingRequest;
                    // A result with no pick waiting is still consumed (true) and gets no reply.
                    if (pick == null) {
                        return true;
                    }
                    MethodChannel.Result result = pick.result;
                    String method = pick.method;
                    // The pick is cleared before answering, so a second result for the same code
                    // finds nothing and is consumed silently.
                    documents.pendingRequest = null;
                    // A cancel or missing data answers null.
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        // The LinkedHashSet keeps the picked order and drops a URI that appears
                        // both in ClipData and in getData.
                        LinkedHashSet<Uri> selected = new LinkedHashSet<>();
                        // Only the multi-select pickers return several documents.
                        if (Intrinsics.areEqual(method, "pickBooks") || Intrinsics.areEqual(method, "pickDictionaryFiles")) {
                            ClipData clipData = data.getClipData();
                            if (clipData != null) {
                                int itemCount = clipData.getItemCount();
                                for (int index = 0; index < itemCount; index++) {
                                    selected.add(clipData.getItemAt(index).getUri());
                                }
                            }
                        }
                        // getData is added for every method, so single-select picks and one-item
                        // multi-picks that only fill getData are both handled.
                        Uri single = data.getData();
                        if (single != null) {
                            selected.add(single);
                        }
                        if (selected.isEmpty()) {
                            result.success(null);
                            return true;
                        }
                        // The first URI in picked order is passed together with the whole set to
                        // the task that dispatchAsync runs with the pick's result.
                        Uri first = CollectionsKt.first(selected);
                        documents.dispatchAsync(result, false, new FilePickTask(pick, documents, first, data, selected));
                        return true;
                    }
                    result.success(null);
                    return true;
                }
            }
            return false;
        }
        // In the export branch, a result with no export waiting is consumed silently.
        ExportRequest request = (ExportRequest) session.pendingOperation;
        if (request != null) {
            Uri target = data != null ? data.getData() : null;
            // The chosen target goes to the session's worker, and pendingOperation is left set
            // here.
            if (resultCode == Activity.RESULT_OK && target != null) {
                ((ExecutorService) session.worker).execute(new ActionRunnable(request, session, target, 4));
                return true;
            }
            // On cancel or a missing target, the reply is false when the request carries an export
            // and null otherwise.
            session.pendingOperation = null;
            request.result.success(request.export != null ? Boolean.FALSE : null);
            return true;
        }
        return true;
    }

    /**
     * 8022 is the gallery's storage permission (Android 9 and earlier). A grant saves the image
     * that waited for it; a refusal answers gallery_permission.
     */
    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ShareExportHandler session = pickerSession;
        if (session == null || requestCode != 8022) {
            return false;
        }
        // The waiting image is taken and cleared first, so a repeated callback finds null and is
        // consumed without a reply.
        ImageData image = session.pendingImage;
        session.pendingImage = null;
        if (image == null) {
            return true;
        }
        // Only the first grant entry is read; an empty grantResults array counts as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ((ExecutorService) session.worker).execute(new ActionRunnable(session, session.pendingResult, image, 8));
        } else {
            MethodChannel.Result result = (MethodChannel.Result) session.pendingResult;
            // The result is cleared before it is failed, so it cannot be answered twice.
            session.pendingResult = null;
            result.error("gallery_permission", "未允许保存到相册，请在系统设置中允许后重试", null);
        }
        return true;
    }

    @Override
    public boolean onNewIntent(Intent intent) {
        // Returns false when the engine is not attached or the intent is not an ACTION_VIEW
        // carrying a content or file URI, and in those cases the activity's intent is left
        // untouched.
        Intrinsics.checkNotNullParameter(intent, "intent");
        BookRepository registry = uriRegistry;
        if (registry != null) {
            // The registry lock makes the duplicate check and the insert one step for every thread
            // that uses the same lock.
            synchronized (registry) {
                if (!Intrinsics.areEqual(intent.getAction(), Intent.ACTION_VIEW)) {
                    return false;
                }
                Uri data = intent.getData();
                if (data == null) {
                    return false;
                }
                if (!ArraysKt.toSet(new String[]{"content", "file"}).contains(data.getScheme())) {
                    return false;
                }
                Collection pending = ((LinkedHashMap) registry.store).values();
                Intrinsics.checkNotNullExpressionValue(pending, "<get-values>(...)");
                boolean alreadyQueued = false;
                // Duplicates are found by URI alone, so opening the same URI again while it is
                // still queued keeps the first entry with its original id, flags and type.
                for (Object document : pending) {
                    if (((Request) document).uri.equals(data)) {
                        alreadyQueued = true;
                        break;
                    }
                }
                if (!alreadyQueued) {
                    // A new entry is keyed by a random UUID that the Request also carries as its
                    // id; the map keeps arrival order.
                    String id = UUID.randomUUID().toString();
                    Intrinsics.checkNotNullExpressionValue(id, "toString(...)");
                    ((LinkedHashMap) registry.store).put(id, new Request(id, data, intent.getFlags(), intent.getType()));
                }
            }
            ActivityPluginBinding binding = activityBinding;
            if (binding != null) {
                Activity activity = binding.getActivity();
                if (activity != null) {
                    // Consume the view intent so it is not handled again.
                    Intent consumed = new Intent(activity.getIntent());
                    // The copy keeps extras and flags but becomes ACTION_MAIN with no data or
                    // type, so a later getIntent, such as on the next activity attach, does not
                    // queue the book again.
                    consumed.setAction(Intent.ACTION_MAIN);
                    consumed.setData(null);
                    consumed.setType(null);
                    activity.setIntent(consumed);
                }
            }
            // Dart is notified even when the URI was already queued.
            if (bookDocumentsChannel != null) {
                bookDocumentsChannel.invokeMethod("bookOpenAvailable", null, null);
            }
            return true;
        }
        return false;
    }

    /**
     * Every step checks for null, so this runs with nothing attached. It removes the three
     * listeners and answers each waiting result with a closed error. It then shuts down both
     * executors and nulls the sessions so that routers report NO_ACTIVITY.
     */
    public void disposeSession() {
        if (activityBinding != null) {
            activityBinding.removeActivityResultListener(this);
        }
        if (activityBinding != null) {
            activityBinding.removeOnNewIntentListener(this);
        }
        if (activityBinding != null) {
            activityBinding.removeRequestPermissionsResultListener(this);
        }
        activityBinding = null;
        // The export session has its waiting export and its waiting result failed. The
        // keep-screen-on flag is then cleared on its host window, and its worker is shut down.
        ShareExportHandler session = pickerSession;
        if (session != null) {
            session.busy = true;
            ExportRequest request = (ExportRequest) session.pendingOperation;
            if (request != null) {
                request.result.error("closed", "Activity closed", null);
            }
            session.pendingOperation = null;
            MethodChannel.Result pendingResult = (MethodChannel.Result) session.pendingResult;
            if (pendingResult != null) {
                pendingResult.error("closed", "Activity closed", null);
            }
            session.pendingResult = null;
            ((Activity) session.host).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            ((ExecutorService) session.worker).shutdown();
        }
        pickerSession = null;
        SyncContext documents = documentsSession;
        if (documents != null) {
            LinkStore streamRegistry = (LinkStore) documents.links;
            Iterable openStreams;
            // Under the documents map lock, the registry is marked closed and emptied in one step.
            // The streams are then closed from a snapshot outside the lock, so a slow close does
            // not hold it.
            synchronized (streamRegistry.documents) {
                streamRegistry.closed = true;
                openStreams = CollectionsKt.toList(streamRegistry.documents.values());
                streamRegistry.documents.clear();
            }
            for (Closeable closeable : (Iterable<Closeable>) openStreams) {
                try {
                    closeable.close();
                } catch (Throwable error) {
                    // As runCatching: a failed close is dropped.
                }
            }
            documents.closed = true;
            // A pick still waiting is answered with a closed error.
            PendingRequest pick = (PendingRequest) documents.pendingRequest;
            if (pick != null) {
                MethodChannel.Result result = pick.result;
                if (result != null) {
                    result.error("closed", "页面已关闭，请重试", null);
                }
            }
            // After the pick is cleared, one last QueuedTask is submitted and the executor is shut
            // down. shutdown refuses new work but still runs tasks already queued, including this
            // one.
            documents.pendingRequest = null;
            ((ExecutorService) documents.executor).execute(new QueuedTask(3, documents));
            ((ExecutorService) documents.executor).shutdown();
        }
        documentsSession = null;
    }

    /**
     * Throws IllegalStateException with the same message as Kotlin's requireNotNull when the
     * repository is null.
     */
    private static BookRepository requireStagingStore(BookRepository store) {
        if (store == null) {
            throw new IllegalStateException("Required value was null.");
        }
        return store;
    }
}
