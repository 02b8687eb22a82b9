/*
 * Serves a Flutter method channel that lists installed text-to-speech services, reads voices,
 * opens the system speech settings and synthesizes text into a cache-directory file. Engine access
 * goes through ensureEngine, which hands the ready engine over at once or queues callers in
 * pendingCalls until flushPendingCalls gives them the engine or an error. One synthesis runs at a
 * time: requestId, request, pendingResult and synthTimeout describe it, and completeUtterance ends
 * it with the file path or an error. Generation counters are bumped on cancel, detach and engine
 * restart, and their current values go to the init listener and the speak task.
 */
package app.tts;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import A.TimeoutRunnable;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class SystemSpeechPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * The TTS_* values are error codes sent back over the channel; the other constants are the
     * messages paired with them.
     */
    private static final String ERROR_ENGINE = "TTS_ENGINE";
    private static final String ERROR_ENGINE_MISSING = "\u8be5\u7cfb\u7edf\u8bed\u97f3\u5f15\u64ce\u5c1a\u672a\u5b89\u88c5\uff0c\u8bf7\u91cd\u65b0\u68c0\u6d4b";
    private static final String ERROR_BUSY = "TTS_BUSY";
    private static final String ERROR_INPUT = "TTS_INPUT";
    private static final String ERROR_NO_CONTENT = "TTS_CONTENT";
    private static final String ERROR_CANCELLED = "TTS_CANCELLED";
    private static final String ERROR_SETTINGS = "TTS_SETTINGS";
    private static final String ERROR_DISABLED = "\u8bf7\u9009\u62e9\u53d7\u652f\u6301\u7684\u7cfb\u7edf\u8bed\u97f3\u5f15\u64ce";
    private static final String ERROR_ENGINE_SWITCHING = "\u7cfb\u7edf\u8bed\u97f3\u5f15\u64ce\u6b63\u5728\u5207\u6362";
    private static final String ERROR_LOCALE_INVALID = "\u6717\u8bfb\u8bed\u8a00\u65e0\u6548";
    private static final String ERROR_PATH_INVALID = "\u8bed\u97f3\u6587\u672c\u6216\u7f13\u5b58\u4f4d\u7f6e\u65e0\u6548";
    private static final String ERROR_BUSY_TEXT = "\u7cfb\u7edf\u8bed\u97f3\u6b63\u5728\u51c6\u5907\u4e0a\u4e00\u6bb5";
    private static final String ERROR_CANCELLED_TEXT = "\u5408\u6210\u5df2\u53d6\u6d88";
    private static final String ERROR_ENGINE_CLOSED = "\u8bed\u97f3\u5f15\u64ce\u5df2\u5173\u95ed";
    private static final String ERROR_NO_AUDIO = "\u7cfb\u7edf\u8bed\u97f3\u6ca1\u6709\u751f\u6210\u6709\u6548\u97f3\u9891";
    private static final String ERROR_SETTINGS_TEXT = "\u8bf7\u5728\u624b\u673a\u8bbe\u7f6e\u641c\u7d22\u6587\u5b57\u8f6c\u8bed\u97f3\uff0c\u5b89\u88c5\u76f8\u5e94\u8bed\u8a00\u6570\u636e\u540e\u91cd\u65b0\u68c0\u6d4b";

    /**
     * Engine-start and synthesis timeouts are posted to the main looper and removed from it again.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Engine shutdown and stop tasks run here one after another, off the caller's thread.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor(new SpeechThreadFactory());
    /**
     * Callers waiting for an engine that is still starting; each is later invoked with the engine
     * or null plus an error message.
     */
    public final ArrayList<Function2> pendingCalls = new ArrayList<>();
    public Context context;
    public MethodChannel channel;
    /**
     * Set on detach; ensureEngine then answers every later call with the engine error.
     */
    public volatile boolean detached;
    /**
     * Checked together with request to refuse a second synthesize, and matched against the id
     * given to cancel.
     */
    public String requestId;
    /**
     * Bumped on each accepted synthesize, on cancel and on detach; the value at acceptance is
     * captured by the speak task.
     */
    public volatile int requestGeneration;
    /**
     * The wrapped reply of the current synthesize, so cancel and detach can answer it.
     */
    public SingleReplyResult pendingResult;
    public ActionRunnable synthTimeout;
    public TextToSpeech tts;
    public String engineName;
    public boolean initializing;
    public TimeoutRunnable engineTimeout;
    /**
     * Bumped whenever an engine start begins or is abandoned; the init listener receives the value
     * current at its start.
     */
    public volatile int engineGeneration;
    public Job request;

    @Override
    public final void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        context = binding.getApplicationContext();
        channel = new MethodChannel(binding.getBinaryMessenger(), "org.example.reader/system_speech");
        channel.setMethodCallHandler(this);
    }

    @Override
    public final void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // Both counters are bumped first, so values handed earlier to the init listener and speak
        // task no longer match the current ones.
        detached = true;
        engineGeneration++;
        requestGeneration++;
        // The waiting synthesize call gets a cancel error before the engine is torn down.
        SingleReplyResult reply = pendingResult;
        if (reply != null) {
            reply.error(
                    ERROR_CANCELLED,
                    ERROR_CANCELLED_TEXT,
                    null
            );
        }
        stopSynthesis(ERROR_ENGINE_CLOSED);
        // Callers queued for an engine that was still starting get a null engine and the closed
        // message.
        flushPendingCalls(null, ERROR_ENGINE_CLOSED);
        shutdownEngine();
        tts = null;
        // Shutting the executor down after the queued stop and shutdown tasks still lets them run,
        // as shutdown does not drop submitted work.
        executor.shutdown();
        channel.setMethodCallHandler(null);
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // A null method name falls to the default branch and answers notImplemented.
        switch (call.method != null ? call.method : "") {
            case "voices": {
                String targetEngine = (String) call.argument("engine");
                // Voices are read once the engine is ready; engine errors go straight to the
                // channel result.
                ensureEngine(
                        targetEngine,
                        result,
                        new ActionHandler(this, result, 2)
                );
                return;
            }
            case "synthesize": {
                String synthesizedId = (String) call.argument("requestId");
                String synthesizedRequestId = synthesizedId != null ? synthesizedId : "";
                String speechText = (String) call.argument("text");
                String speechTextValue = speechText != null ? speechText : "";
                String resolvedVoiceName = (String) call.argument("voice");
                String voiceName = resolvedVoiceName != null ? resolvedVoiceName : "";
                String speechLanguageTag = (String) call.argument("locale");
                // A tag must be a 2-3 letter language plus up to four subtags of 2-8 letters or
                // digits, e.g. "zh-Hans-CN"; anything else yields no locale.
                Locale speechLocale = speechLanguageTag == null
                        || !Pattern.compile("[a-zA-Z]{2,3}(?:-[a-zA-Z0-9]{2,8}){0,4}").matcher(speechLanguageTag).matches()
                        ? null : Locale.forLanguageTag(speechLanguageTag);
                // A tag that parses but normalizes to an empty or "und" language is rejected as
                // well.
                if (speechLocale != null) {
                    String normalizedLanguage = SpeechUtils.normalizeLanguage(speechLocale);
                    if (normalizedLanguage.length() <= 0 || SpeechUtils.normalizeLanguage(speechLocale).equals("und")) {
                        speechLocale = null;
                    }
                }
                // Only a supplied but rejected tag is an error; a missing locale goes on as null.
                if (speechLanguageTag != null && speechLocale == null) {
                    result.error(
                            ERROR_INPUT,
                            ERROR_LOCALE_INVALID,
                            null
                    );
                    return;
                }
                String resolvedOutputPath = (String) call.argument("path");
                String outputPath = resolvedOutputPath != null ? resolvedOutputPath : "";
                File outputFile;
                try {
                    // Canonicalizing resolves "." and ".." segments and symlinks before the
                    // cache-prefix check below; a failure leaves null, reported as an invalid
                    // path.
                    outputFile = new File(outputPath).getCanonicalFile();
                } catch (Exception exception) {
                    outputFile = null;
                }
                // Request ids must be exactly 32 lowercase hex characters.
                boolean validRequestId = Pattern.compile("[a-f0-9]{32}").matcher(synthesizedRequestId).matches();
                // Text must be non-blank and no longer than the engine limit capped at 3500
                // characters, so a 4000-character chunk is refused.
                int contentLimit = Math.min(TextToSpeech.getMaxSpeechInputLength(), 3500);
                boolean validText = !StringsKt.isBlank(speechTextValue) && speechTextValue.length() <= contentLimit;
                if (validRequestId && validText) {
                    if (outputFile != null) {
                        String absoluteOutputPath = outputFile.getPath();
                        String cachePrefix;
                        try {
                            // The trailing separator keeps a sibling directory such as "cache2"
                            // from passing the prefix test.
                            cachePrefix = context.getCacheDir().getCanonicalPath() + File.separator;
                        } catch (IOException exception) {
                            // The handler cannot declare the I/O error, so it is rethrown unchecked.
                            throw sneakyThrow(exception);
                        }
                        // Only part files with a hashed name inside the cache directory are written.
                        if (StringsKt.startsWith(absoluteOutputPath, cachePrefix, false) && Pattern.compile("[a-f0-9]{64}\\.wav\\.part").matcher(outputFile.getName()).matches()) {
                            // While either the id or an active request is set, a new synthesize
                            // answers busy instead of replacing it.
                            if (requestId == null && request == null) {
                                requestGeneration++;
                                int currentGeneration = requestGeneration;
                                requestId = synthesizedRequestId;
                                // The same flag goes to the reply wrapper and the speak task, so
                                // both see whether the reply was already given.
                                Ref.BooleanRef resultCompleted = new Ref.BooleanRef();
                                SingleReplyResult singleReplyResult = new SingleReplyResult(resultCompleted, this, synthesizedRequestId, result);
                                pendingResult = singleReplyResult;
                                // The timeout fires after 30 seconds unless completeUtterance
                                // removes it first when the request ends.
                                ActionRunnable timeoutTask = new ActionRunnable((Object) this, synthesizedRequestId, singleReplyResult, 10);
                                mainHandler.postDelayed(timeoutTask, 30_000L);
                                synthTimeout = timeoutTask;
                                String targetEngineName = (String) call.argument("engine");
                                // The wrapper is passed as the result, so engine errors also
                                // answer through it.
                                ensureEngine(
                                        targetEngineName,
                                        singleReplyResult,
                                        new TtsSpeakTask(currentGeneration, this, resultCompleted, singleReplyResult, voiceName, speechLocale, outputFile, synthesizedRequestId, speechTextValue)
                                );
                                return;
                            }
                            result.error(ERROR_BUSY, ERROR_BUSY_TEXT, null);
                            return;
                        }
                    }
                }
                // A bad id, bad text, an unresolvable path, a file outside the cache or a name off
                // the pattern all end here with one message.
                result.error(ERROR_INPUT, ERROR_PATH_INVALID, null);
                return;
            }
            case "cancel": {
                String canceledRequestId = (String) call.argument("requestId");
                // Cancel acts only on the current id; any other id, or none, still answers
                // success.
                if (canceledRequestId != null && Intrinsics.areEqual(requestId, canceledRequestId)) {
                    requestGeneration++;
                    SingleReplyResult pendingReply = pendingResult;
                    if (pendingReply != null) {
                        pendingReply.error(
                                ERROR_CANCELLED,
                                ERROR_CANCELLED_TEXT,
                                null
                        );
                    }
                    stopSynthesis(ERROR_CANCELLED_TEXT);
                    // An engine still starting is abandoned: its generation is bumped, it is shut
                    // down and queued callers get the cancel message, so the next call starts
                    // fresh.
                    if (initializing) {
                        engineGeneration++;
                        shutdownEngine();
                        tts = null;
                        engineName = null;
                        flushPendingCalls(null, ERROR_CANCELLED_TEXT);
                    }
                }
                result.success(null);
                return;
            }
            case "settings": {
                try {
                    context.startActivity(new Intent("com.android.settings.TTS_SETTINGS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    result.success(null);
                } catch (Exception e) {
                    result.error(
                            ERROR_SETTINGS,
                            ERROR_SETTINGS_TEXT,
                            null
                    );
                }
                return;
            }
            case "engines": {
                // Every service answering the TTS service intent is found, then kept only when its
                // package name passes isQualifiedName.
                List<ResolveInfo> services = context.getPackageManager().queryIntentServices(new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), 0);
                ArrayList<ResolveInfo> supported = new ArrayList<>();
                for (ResolveInfo info : services) {
                    if (SpeechUtils.isQualifiedName(info.serviceInfo.packageName)) {
                        supported.add(info);
                    }
                }
                ArrayList<Map<String, String>> engines = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(supported, 10));
                for (ResolveInfo info : supported) {
                    String packageName = info.serviceInfo.packageName;
                    Pair[] entries = new Pair[2];
                    entries[0] = new Pair(
                            "id",
                            packageName
                    );
                    String label = info.loadLabel(context.getPackageManager()).toString();
                    entries[1] = new Pair(
                            "name",
                            label
                    );
                    Map<String, String> engine = MapsKt.mapOf(entries);
                    engines.add(engine);
                }
                // Entries are deduplicated by package id, keeping the first one seen.
                HashSet<String> seenIds = new HashSet<>();
                ArrayList<Map<String, String>> list = new ArrayList<>();
                for (Map<String, String> map : engines) {
                    if (seenIds.add(map.get("id"))) {
                        list.add(map);
                    }
                }
                Pair[] defaultEntry = new Pair[] {
                        new Pair(
                                "id",
                                "@default"
                        ),
                        new Pair(
                                "name",
                                "\u7cfb\u7edf\u9ed8\u8ba4")
                };
                // A "@default" entry is put first only when at least one engine is listed; an
                // empty list goes back unchanged.
                result.success(!list.isEmpty() ? CollectionsKt.plus(CollectionsKt.listOf(MapsKt.mapOf(defaultEntry)), list) : list);
                return;
            }
            default: {
                result.notImplemented();
                return;
            }
        }
    }

    public final void stopSynthesis(String error) {
        // Without an active request nothing happens; otherwise a TtsShutdownTask for the current
        // engine is queued and the request ends with the given message and the cancel code.
        Job activeRequest = request;
        if (activeRequest == null) return;
        TextToSpeech engine = tts;
        executor.execute(new TtsShutdownTask(this, engine, 1));
        completeUtterance(activeRequest.id, error, ERROR_CANCELLED);
    }

    public final void flushPendingCalls(TextToSpeech engine, String error) {
        // Ends an engine start: its timeout is removed, initializing is cleared and each queued
        // caller is invoked with the engine or null. The queue is copied and cleared first so
        // callers that re-enter ensureEngine build a new queue instead of changing the one being
        // walked.
        TimeoutRunnable timeoutRunnable = engineTimeout;
        if (timeoutRunnable != null) {
            mainHandler.removeCallbacks(timeoutRunnable);
        }
        engineTimeout = null;
        initializing = false;
        Iterable<Function2> engineCalls = CollectionsKt.toList(pendingCalls);
        pendingCalls.clear();
        for (Function2 action : engineCalls) {
            action.invoke(engine, error);
        }
    }

    public final void completeUtterance(String requestId, String error, String errorCode) {
        Job activeRequest = request;
        if (activeRequest == null) return;
        MethodChannel.Result result = activeRequest.result;
        File targetFile = activeRequest.file;
        // Only a matching id ends the request, so a late completion for an older id is ignored.
        if (Intrinsics.areEqual(requestId, activeRequest.id)) {
            request = null;
            ActionRunnable timeoutTask = synthTimeout;
            if (timeoutTask != null) {
                mainHandler.removeCallbacks(timeoutTask);
            }
            synthTimeout = null;
            // Success needs no error and a file of at least 45 bytes, so a 44-byte file counts as
            // no audio; otherwise the file is deleted and the error, or TTS_CONTENT with the
            // no-audio message, is sent.
            if (error == null && targetFile.exists() && targetFile.length() >= 45L) {
                result.success(targetFile.getPath());
                return;
            }
            targetFile.delete();
            result.error(
                    error == null ? ERROR_NO_CONTENT : errorCode,
                    error == null ? ERROR_NO_AUDIO : error,
                    null
            );
        }
    }

    /**
     * The shutdown runs on the executor; callers clear tts themselves afterwards.
     */
    public final void shutdownEngine() {
        TextToSpeech engine = tts;
        if (engine == null) return;
        executor.execute(new TtsShutdownTask(this, engine, 0));
    }

    /**
     * Resolves the engine name, checks that it is installed and that no synthesis is running, then
     * calls onReady at once with a ready engine of that name, or queues it until a start finishes.
     */
    public final void ensureEngine(String engine, MethodChannel.Result result, Function1 onReady) {
        if (!SpeechUtils.isQualifiedName(engine) || detached) {
            result.error(
                    ERROR_ENGINE,
                    ERROR_DISABLED,
                    null
            );
            return;
        }
        List<ResolveInfo> engines = context.getPackageManager().queryIntentServices(new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), 0);
        if (Intrinsics.areEqual(engine, "@default")) {
            // Use the system's default engine by name when it is installed, else keep "@default".
            String resolvedEngine;
            try {
                resolvedEngine = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.TTS_DEFAULT_SYNTH);
            } catch (Throwable th) {
                resolvedEngine = null;
            }
            if (resolvedEngine != null) {
                String installedEngine = null;
                for (ResolveInfo info : engines) {
                    if (Intrinsics.areEqual(info.serviceInfo.packageName, resolvedEngine)) {
                        installedEngine = resolvedEngine;
                        break;
                    }
                }
                engine = installedEngine != null ? installedEngine : "@default";
            } else {
                engine = "@default";
            }
        }
        // For "@default" any installed service suffices; a named engine must be among the
        // installed services.
        if (Intrinsics.areEqual(engine, "@default")) {
            if (engines.isEmpty()) {
                result.error(
                        ERROR_ENGINE,
                        ERROR_ENGINE_MISSING,
                        null
                );
                return;
            }
        } else {
            boolean installed = false;
            for (ResolveInfo info : engines) {
                if (Intrinsics.areEqual(info.serviceInfo.packageName, engine)) {
                    installed = true;
                    break;
                }
            }
            if (!installed) {
                result.error(
                        ERROR_ENGINE,
                        ERROR_ENGINE_MISSING,
                        null
                );
                return;
            }
        }
        // Engine access is refused during a synthesis, since a restart below would shut down the
        // engine that synthesis uses.
        if (request != null) {
            result.error(
                    ERROR_BUSY,
                    ERROR_BUSY_TEXT,
                    null
            );
            return;
        }
        if (Intrinsics.areEqual(engineName, engine) && !initializing) {
            TextToSpeech readyTts = tts;
            if (readyTts != null) {
                onReady.invoke(readyTts);
                return;
            }
        }
        // While one engine starts, a request for another is refused; a request for the same one
        // joins the queue.
        if (initializing && !Intrinsics.areEqual(engineName, engine)) {
            result.error(
                    ERROR_BUSY,
                    ERROR_ENGINE_SWITCHING,
                    null
            );
            return;
        }
        pendingCalls.add(new FileInfoFunction(1, result, onReady));
        // Only the first queued caller starts the engine; later ones just wait.
        if (initializing) return;
        // The old engine is shut down on the executor, and the new start gets a fresh generation
        // and a 15-second timeout.
        shutdownEngine();
        tts = null;
        engineName = engine;
        initializing = true;
        engineGeneration++;
        int startGeneration = engineGeneration;
        TimeoutRunnable timeoutRunnable = new TimeoutRunnable(5, this);
        mainHandler.postDelayed(timeoutRunnable, 15_000L);
        engineTimeout = timeoutRunnable;
        // A null engine package lets TextToSpeech pick the system default.
        TextToSpeech textToSpeech = new TextToSpeech(context, new TtsInitListener(this, startGeneration), !Intrinsics.areEqual(engine, "@default") ? engine : null);
        tts = textToSpeech;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
