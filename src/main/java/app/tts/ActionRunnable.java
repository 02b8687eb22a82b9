/*
 * Runs one of several numbered tasks, with up to three captured objects, so a single Runnable type
 * can carry work to a handler, worker thread or UI thread. run() casts the fields to whatever the
 * chosen kind expects. Several kinds chain together: kind 3 writes a share image and posts kind 7
 * to open the share sheet, kind 4 reads or writes a document and posts kind 5 or 6, and kind 8
 * saves to the gallery and posts kind 9. Kinds 5, 6, 7 and 9 reply only while the share handler is
 * not busy, and kinds 7 and 9 also require that their result is still the pending one.
 */
package app.tts;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Base64;

import androidx.core.content.FileProvider;

import app.tasks.ResultTask;

import app.imaging.SqlOperation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;

import kotlin.jvm.internal.Intrinsics;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Ref;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import app.media.Event;
import app.media.Sink;

import app.events.Pair;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodCall;

import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.exoplayer.MediaPeriodQueue;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.source.MediaSource;
import com.google.common.collect.ImmutableList;

/**
 * Which type each field holds depends on kind, so a mismatched pairing fails with
 * ClassCastException in run().
 */
public final class ActionRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;
    public final Object callback;

    /**
     * Arguments come in the order target, callback, payload, which differs from the field order.
     * Kind 3, for example, passes the result as callback and the content URI as payload.
     */
    public ActionRunnable(Object target, Object callback, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.callback = callback;
        this.payload = payload;
    }

    /**
     * Overload for Flutter channel work: the call goes to payload and the result to callback,
     * which is where kind 2 reads them.
     */
    public ActionRunnable(MethodChannel.MethodCallHandler channel, Object call, MethodChannel.Result result, int kind) {
        this.kind = kind;
        this.target = channel;
        this.payload = call;
        this.callback = result;
    }

    // Runs the task selected by kind with the captured target, callback and payload.
    @Override
    public final void run() {
        // Only kind 2 assigns config. It stays null for writes and for a read with no stored
        // entry, and that null is what the success reply carries.
        String config = null;
        // Holds kind 4's outcome: the legacy backup value, TRUE after a write, or the decoded
        // document text.
        Object it;
        switch (this.kind) {
            case 0: {
                AppUpdatePlugin updatePlugin = (AppUpdatePlugin) this.target;
                MethodChannel.Result result = (MethodChannel.Result) this.callback;
                Exception error = (Exception) this.payload;
                // A detached plugin gets no reply at all, so the rejection is dropped.
                if (updatePlugin.attached) {
                    String reason = error.getMessage();
                    if (reason == null) {
                        // Fallback text for exceptions whose message is null.
                        reason = "安装包无法验证，请重新下载";
                    }
                    result.error("APK_REJECTED", reason, null);
                }
                return;
            }
            case 1: {
                SyncContext pickerHandler = (SyncContext) this.target;
                MethodChannel.Result result = (MethodChannel.Result) this.callback;
                Object obj = this.payload;
                // Once the picker page is closed, the caller gets an error instead of the value.
                if (pickerHandler.closed) {
                    result.error("closed", "文件页面已关闭，请返回文库后重试", null);
                    return;
                } else {
                    result.success(obj);
                    return;
                }
            }
            case 2: {
                CloudSourcesPlugin cloudPlugin = (CloudSourcesPlugin) this.target;
                Handler handler = cloudPlugin.mainHandler;
                MethodCall call = (MethodCall) this.payload;
                MethodChannel.Result result = (MethodChannel.Result) this.callback;
                // Every failure in this block gets the one cloud-sources error reply: a
                // malformed entry, a failed decrypt, oversized input or a failed commit.
                try {
                    Context context = cloudPlugin.context;
                    // A missing context throws here, and the catch below turns that into the error
                    // reply.
                    if (context == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("context");
                        throw null;
                    }
                    SharedPreferences prefs = context.getSharedPreferences("cloud_sources_secure", Context.MODE_PRIVATE);
                    // Any method name other than "read" is treated as a write or a clear.
                    if (Intrinsics.areEqual(call.method, "read")) {
                        String stored = prefs.getString("config", null);
                        if (stored != null) {
                            // Stored as "<iv>:<ciphertext>", both Base64 without wrapping
                            List split = StringsKt.split(stored, new char[]{':'}, false, 0);
                            // Exactly one colon is expected. "abc:def" splits into two parts and
                            // passes, while "a:b:c" gives three parts and is rejected.
                            if (!(split.size() == 2)) {
                                throw new IllegalArgumentException("Failed requirement.");
                            }
                            Cipher encipher = Cipher.getInstance("AES/GCM/NoPadding");
                            String iv = (String) split.get(0);
                            // Decrypts with a 128-bit GCM tag. Tampered or wrongly keyed data
                            // makes doFinal throw instead of returning bytes.
                            encipher.init(Cipher.DECRYPT_MODE, cloudPlugin.getOrCreateSecretKey(), new GCMParameterSpec(128, Base64.decode(iv, Base64.NO_WRAP)));
                            byte[] plain = encipher.doFinal(Base64.decode((String) split.get(1), Base64.NO_WRAP));
                            Intrinsics.checkNotNullExpressionValue(plain, "doFinal(...)");
                            config = new String(plain, Charsets.UTF_8);
                        }
                    } else {
                        Object arguments = call.arguments;
                        // Arguments that are not a String count as null, so they clear the stored
                        // config.
                        String source = arguments instanceof String ? (String) arguments : null;
                        if (source == null) {
                            // commit() writes synchronously and returns false on failure. The
                            // exception turns that false into the error reply.
                            if (!prefs.edit().remove("config").commit()) {
                                throw new IllegalStateException("Check failed.");
                            }
                        } else {
                            // The limit counts UTF-16 chars, not bytes. A 65,536-char string
                            // passes even though its UTF-8 form may be several times larger.
                            if (!(source.length() <= 65536)) {
                                throw new IllegalArgumentException("Failed requirement.");
                            }
                            Cipher encipher = Cipher.getInstance("AES/GCM/NoPadding");
                            // No IV is supplied, so the cipher generates a fresh one, which must be
                            // saved alongside the ciphertext.
                            encipher.init(Cipher.ENCRYPT_MODE, cloudPlugin.getOrCreateSecretKey());
                            String iv = Base64.encodeToString(encipher.getIV(), Base64.NO_WRAP);
                            byte[] bytes = source.getBytes(Charsets.UTF_8);
                            Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                            byte[] encrypted = encipher.doFinal(bytes);
                            // The IV and the ciphertext are joined with the colon that the read
                            // path splits on.
                            String entry = iv + ":" + Base64.encodeToString(encrypted, Base64.NO_WRAP);
                            if (!prefs.edit().putString("config", entry).commit()) {
                                throw new IllegalStateException("Check failed.");
                            }
                        }
                    }
                    // The success reply is posted on the plugin's main handler. It carries the
                    // decrypted text for a read and null otherwise.
                    handler.post(new ResultTask(3, result, config));
                    return;
                } catch (Exception unused) {
                    handler.post(new app.platform.ResultTask(result, 3));
                    return;
                }
            }
            case 3: {
                ShareExportHandler shareHandler = (ShareExportHandler) this.target;
                // The share handler's host must be an Activity, which supplies the cache dir,
                // content resolver and UI thread.
                Activity activity = (Activity) shareHandler.host;
                byte[] imageBytes = (byte[]) this.payload;
                MethodChannel.Result result = (MethodChannel.Result) this.callback;
                try {
                    File directory = new File(activity.getCacheDir(), "quote_cards");
                    // The result of mkdirs is not checked. If the directory cannot be created,
                    // createTempFile throws and the error path runs.
                    directory.mkdirs();
                    // listFiles returns null when the path is not a readable directory, and in
                    // that case cleanup is skipped.
                    File[] listFiles = directory.listFiles();
                    if (listFiles != null) {
                        // Drop cached cards older than one day
                        ArrayList expired = new ArrayList();
                        for (File file : listFiles) {
                            if (file.isFile()) {
                                String name = file.getName();
                                Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
                                // Only .png files older than 24 h are removed. Other files in the
                                // directory are left alone.
                                if (StringsKt.substringAfterLast(name, '.', "").equals("png") && file.lastModified() < System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS) {
                                    // With DAY_IN_MILLIS at 86,400,000, a card modified 25 h ago
                                    // is deleted and one modified 23 h ago is kept. The extension
                                    // match is case-sensitive, so "a.PNG" stays, and a name
                                    // without a dot yields "" and stays too.
                                    expired.add(file);
                                }
                            }
                        }
                        // Deletion runs only after the listing is scanned. A failed delete returns
                        // false and is ignored.
                        Iterator iterator = expired.iterator();
                        while (iterator.hasNext()) {
                            ((File) iterator.next()).delete();
                        }
                    }
                    // createTempFile adds a random part to the name, so two exports in the same
                    // directory get separate files.
                    File card = File.createTempFile("excerpt-", ".png", directory);
                    Intrinsics.checkNotNull(card);
                    Intrinsics.checkNotNull(imageBytes);
                    FileOutputStream output = new FileOutputStream(card);
                    // On a write failure closeFinally closes the stream and then rethrows. On
                    // success the stream is closed explicitly below.
                    try {
                        output.write(imageBytes);
                    } catch (Throwable th) {
                        try {
                            throw th;
                        } finally {
                            CloseableKt.closeFinally(output, th);
                        }
                    }
                    output.close();
                    // FileProvider throws IllegalArgumentException when the file lies outside the
                    // roots configured for this authority, and that sends control to the error
                    // path.
                    Uri contentUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".updates", card);
                    // The share sheet must be started on the UI thread, so kind 7 is posted there
                    // with the handler, the result and the URI.
                    activity.runOnUiThread(new ActionRunnable(shareHandler, result, contentUri, 7));
                    return;
                } catch (Exception unused) {
                    // Any failure while writing the card posts an error task to the UI thread
                    // instead of kind 7.
                    activity.runOnUiThread(new ResultTask(4, shareHandler, result));
                    return;
                }
            }
            case 4: {
                // For this kind the request is the target, the share handler is the callback and
                // the document URI is the payload.
                ExportRequest operation = (ExportRequest) this.target;
                ShareExportHandler shareHandler = (ShareExportHandler) this.callback;
                Uri source = (Uri) this.payload;
                try {
                    // Legacy requests load a backup through the handler and skip the document read
                    // or write.
                    if (operation.legacy) {
                        it = shareHandler.loadLegacyBackup(source);
                    } else {
                        String path = operation.export;
                        // A non-null export string selects write mode. A null one means the
                        // document is read.
                        if (path != null) {
                            // Mode "wt" truncates the document, so an old file longer than the new
                            // text leaves no trailing bytes.
                            OutputStream output = ((Activity) shareHandler.host).getContentResolver().openOutputStream(source, "wt");
                            if (output == null) {
                                throw new IllegalStateException("Document is not writable");
                            }
                            try {
                                byte[] bytes = path.getBytes(Charsets.UTF_8);
                                Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                                output.write(bytes);
                                output.flush();
                            } catch (Throwable th) {
                                try {
                                    throw th;
                                } finally {
                                    CloseableKt.closeFinally(output, th);
                                }
                            }
                            output.close();
                            it = Boolean.TRUE;
                        } else {
                            ByteArrayOutputStream content = new ByteArrayOutputStream();
                            InputStream input = ((Activity) shareHandler.host).getContentResolver().openInputStream(source);
                            if (input == null) {
                                throw new IllegalStateException("Document is not readable");
                            }
                            try {
                                // Reads in 8 KiB chunks and stops when read() returns -1.
                                byte[] buffer = new byte[8192];
                                while (true) {
                                    int read = input.read(buffer);
                                    if (read >= 0) {
                                        // The cap is 4 MiB. If 4,190,000 bytes are already
                                        // buffered, a full 8,192-byte read would total 4,198,192
                                        // and is rejected before anything is appended.
                                        if (!(content.size() + read <= 4194304)) {
                                            throw new IllegalArgumentException("Document is too large");
                                        }
                                        content.write(buffer, 0, read);
                                    } else {
                                        break;
                                    }
                                }
                            } catch (Throwable th) {
                                try {
                                    throw th;
                                } finally {
                                    CloseableKt.closeFinally(input, th);
                                }
                            }
                            input.close();
                            // Strict decoding: malformed or unmappable input fails the read
                            CharsetDecoder newDecoder = Charsets.UTF_8.newDecoder();
                            CodingErrorAction reportAction = CodingErrorAction.REPORT;
                            byte[] array = content.toByteArray();
                            String text = newDecoder.onMalformedInput(reportAction).onUnmappableCharacter(reportAction).decode(ByteBuffer.wrap(array)).toString();
                            Intrinsics.checkNotNull(text);
                            it = text;
                        }
                    }
                    ((Activity) shareHandler.host).runOnUiThread(new ActionRunnable(shareHandler, operation, (Serializable) it, 5));
                    return;
                } catch (Exception error) {
                    ((Activity) shareHandler.host).runOnUiThread(new ActionRunnable(shareHandler, operation, error, 6));
                    return;
                }
            }
            case 5: {
                ShareExportHandler shareHandler = (ShareExportHandler) this.target;
                ExportRequest operation = (ExportRequest) this.callback;
                Serializable result = (Serializable) this.payload;
                // The pending operation is cleared before replying. While the handler is busy, the
                // outcome is dropped without a reply.
                if (!shareHandler.busy) {
                    shareHandler.pendingOperation = null;
                    operation.result.success(result);
                    return;
                }
                return;
            }
            case 6: {
                ShareExportHandler shareHandler = (ShareExportHandler) this.target;
                ExportRequest operation = (ExportRequest) this.callback;
                Exception error = (Exception) this.payload;
                if (!shareHandler.busy) {
                    shareHandler.pendingOperation = null;
                    // Legacy failures forward a PluginException's own code and message. Any other
                    // exception gets the generic legacy_access error.
                    if (operation.legacy) {
                        operation.result.error(error instanceof PluginException ? ((PluginException) error).code : "legacy_access", error instanceof PluginException ? error.getMessage() : "无法读取所选目录，请重新选择并允许文件访问", null);
                        return;
                    } else {
                        // Non-legacy failures all get one fixed error, and the exception itself is
                        // not passed on.
                        operation.result.error("document", "Document read or write failed", null);
                        return;
                    }
                }
                return;
            }
            case 7: {
                ShareExportHandler shareHandler = (ShareExportHandler) this.target;
                MethodChannel.Result methodResult = (MethodChannel.Result) this.callback;
                Uri imageUri = (Uri) this.payload;
                Activity activity = (Activity) shareHandler.host;
                // The check uses reference equality on the stored result, so a result that has
                // been replaced or already answered gets no second reply. Clearing it first marks
                // this request as answered.
                if (!shareHandler.busy && shareHandler.pendingResult == methodResult) {
                    shareHandler.pendingResult = null;
                    try {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/png");
                        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        // The ClipData and the read grant let the receiving app read the content
                        // URI.
                        intent.setClipData(ClipData.newUri(activity.getContentResolver(), "阅读摘录", imageUri));
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, "分享摘录");
                        activity.startActivity(chooser);
                        // Success means only that the chooser was started, not that anything was
                        // shared.
                        methodResult.success(null);
                        return;
                    } catch (Exception unused) {
                        // A failure to start the activity, such as no matching chooser, becomes
                        // the share error.
                        methodResult.error("share", "Share sheet did not open", null);
                        return;
                    }
                }
                return;
            }
            case 8: {
                ShareExportHandler shareHandler = (ShareExportHandler) this.target;
                Activity activity = (Activity) shareHandler.host;
                ImageData image = (ImageData) this.payload;
                MethodChannel.Result methodResult = (MethodChannel.Result) this.callback;
                // The holder carries the exception, or null on success, from this thread over to
                // kind 9 on the UI thread.
                Ref.ObjectRef holder = new Ref.ObjectRef();
                try {
                    // The save runs on whichever thread runs this task. Only the reply is moved to
                    // the UI thread.
                    SqlOperation.saveImageToGallery(activity, image);
                } catch (Exception error) {
                    holder.element = error;
                }
                ActionRunnable task = new ActionRunnable(shareHandler, methodResult, holder, 9);
                activity.runOnUiThread(task);
                return;
            }
            case 9: {
                ShareExportHandler shareHandler = (ShareExportHandler) this.target;
                MethodChannel.Result methodResult = (MethodChannel.Result) this.callback;
                Ref.ObjectRef holder = (Ref.ObjectRef) this.payload;
                if (!shareHandler.busy && shareHandler.pendingResult == methodResult) {
                    shareHandler.pendingResult = null;
                    // A null element means the save threw nothing.
                    Exception error = (Exception) holder.element;
                    if (error == null) {
                        methodResult.success(Boolean.TRUE);
                        return;
                    } else if (error instanceof SecurityException) {
                        methodResult.error("gallery_permission", "未允许保存到相册，请在系统设置中允许后重试", null);
                        return;
                    } else {
                        methodResult.error("gallery_save", "图片未保存到相册，请检查可用空间后重试", null);
                        return;
                    }
                }
                return;
            }
            case 10: {
                SystemSpeechPlugin speechPlugin = (SystemSpeechPlugin) this.target;
                // The request id captured when the timeout was scheduled. It is compared with the
                // plugin's current id.
                String requestId = (String) this.callback;
                SingleReplyResult capture = (SingleReplyResult) this.payload;
                // Only time out the request that is still current
                if (Intrinsics.areEqual(speechPlugin.requestId, requestId)) {
                    // The generation is bumped before the timeout error is sent and synthesis is
                    // stopped.
                    speechPlugin.requestGeneration++;
                    capture.error("TTS_TIMEOUT", "系统语音合成超时，请重试或重新检测音色", null);
                    speechPlugin.stopSynthesis("系统语音合成超时");
                    return;
                }
                return;
            }
            case 11: {
                MediaPeriodQueue queue = (MediaPeriodQueue) this.target;
                ImmutableList.Builder queueBuilder = (ImmutableList.Builder) this.callback;
                MediaSource.MediaPeriodId readingPeriod = (MediaSource.MediaPeriodId) this.payload;
                // Feeds a freshly built period list into the analytics tracker. The getClass()
                // calls below serve only as null checks that throw NullPointerException.
                DefaultAnalyticsCollector analyticsCollector = queue.analyticsCollector;
                ImmutableList items = queueBuilder.build();
                DefaultAnalyticsCollector.MediaPeriodQueueTracker tracker = analyticsCollector.mediaPeriodQueueTracker;
                Player player = analyticsCollector.player;
                player.getClass();
                tracker.getClass();
                // The list is copied, so later changes to the built list do not alter the stored
                // queue.
                tracker.mediaPeriodQueue = ImmutableList.copyOf(items);
                // With an empty list, the playing and reading periods keep their previous values.
                if (!items.isEmpty()) {
                    // The first period in the list becomes the playing period, and the payload
                    // becomes the reading period.
                    tracker.playingMediaPeriod = (MediaSource.MediaPeriodId) items.get(0);
                    readingPeriod.getClass();
                    tracker.readingMediaPeriod = readingPeriod;
                }
                // The current player period is looked up only once. Later runs update the timelines
                // but never look it up again.
                if (tracker.currentPlayerMediaPeriod == null) {
                    tracker.currentPlayerMediaPeriod = DefaultAnalyticsCollector.MediaPeriodQueueTracker.findCurrentPlayerMediaPeriodInQueue(player, (ImmutableList) tracker.mediaPeriodQueue, (MediaSource.MediaPeriodId) tracker.playingMediaPeriod, (Timeline.Period) tracker.period);
                }
                // Timelines are refreshed from the player on every run, whether or not the list
                // was empty.
                tracker.updateMediaPeriodTimelines(player.getCurrentTimeline());
                return;
            }
            default: {
                // Any kind not handled above, 12 for example, delivers an event: the pair's two
                // values and the event go to the Sink held in callback.
                Pair pair = (Pair) this.target;
                Object listener = this.callback;
                Event event = (Event) this.payload;
                ((Sink) listener).onEvent(pair.first, pair.second, event);
                return;
            }
        }
    }
}
