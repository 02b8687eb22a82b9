/*
 * Packs three kinds of work into one Runnable, with the kind chosen by the constructor used. Kind
 * 1 reads the engine's voices into a list of maps and posts a kind 0 task to the plugin's main
 * handler. Kind 0 then gives that list to the Flutter result only if the plugin is still attached
 * and its generation is unchanged. Kind 2 finishes an utterance with a synthesis error message.
 * The fields are shared across kinds, so their meaning depends on kind.
 */
package app.tts;

import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

import app.platform.ResultTask;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

import io.flutter.plugin.common.MethodChannel;

public final class TtsCallbackTask implements Runnable {
    public final int kind;
    public final SystemSpeechPlugin engine;
    /**
     * Engine generation in kinds 0 and 1; in kind 2 it holds the synthesis error code.
     */
    public final int generation;
    /**
     * A MethodChannel.Result in kinds 0 and 1, and the utterance id String in kind 2.
     */
    public final Object callback;
    /**
     * Holds the voice list in kind 0, the TextToSpeech instance in kind 1, and the error type
     * String in kind 2; run casts it according to kind.
     */
    public final Object payload;

    public TtsCallbackTask(SystemSpeechPlugin engine, int generation, MethodChannel.Result callback, ArrayList payload) {
        this.kind = 0;
        this.engine = engine;
        this.generation = generation;
        this.callback = callback;
        this.payload = payload;
    }

    public TtsCallbackTask(SystemSpeechPlugin engine, String utteranceId, int errorCode, String errorType) {
        this.kind = 2;
        this.engine = engine;
        this.callback = utteranceId;
        this.generation = errorCode;
        this.payload = errorType;
    }

    public TtsCallbackTask(TextToSpeech payload, SystemSpeechPlugin engine, int generation, MethodChannel.Result callback) {
        this.kind = 1;
        this.payload = payload;
        this.engine = engine;
        this.generation = generation;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                SystemSpeechPlugin engine = this.engine;
                int generation = this.generation;
                MethodChannel.Result callback = (MethodChannel.Result) this.callback;
                ArrayList payload = (ArrayList) this.payload;
                // A result is delivered only for the generation it was built for. If
                // engineGeneration has moved on, for example built at 3 but now 4, or if the
                // plugin has detached, the caller gets TTS_CANCELLED instead.
                if (!engine.detached && generation == engine.engineGeneration) {
                    callback.success(payload);
                    return;
                } else {
                    callback.error("TTS_CANCELLED", "音色检测已取消，请重新检测", null);
                    return;
                }
            case 1:
                TextToSpeech textToSpeech = (TextToSpeech) this.payload;
                SystemSpeechPlugin systemSpeechPlugin = this.engine;
                final Handler handler = systemSpeechPlugin.mainHandler;
                final int generation2 = this.generation;
                final MethodChannel.Result callback2 = (MethodChannel.Result) this.callback;
                Set emptySet = SetsKt.emptySet();
                try {
                    Iterable<Voice> iterableVoices = textToSpeech.getVoices();
                    // getVoices may return null; that case is treated as no voices, which gives an
                    // empty result list.
                    if (iterableVoices == null) {
                        iterableVoices = emptySet;
                    }
                    // Presizes the list to the voice count when the iterable is a Collection, and
                    // otherwise to 10.
                    ArrayList voices = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterableVoices, 10));
                    for (Voice voice : iterableVoices) {
                        Pair[] pairs = new Pair[6];
                        pairs[0] = new Pair("id", voice.getName());
                        Locale locale = voice.getLocale();
                        Intrinsics.checkNotNullExpressionValue(locale, "getLocale(...)");
                        // SpeechUtils supplies a tag for Chinese locales. For any other locale it
                        // returns null, and the standard BCP 47 tag is used instead.
                        String languageTag = SpeechUtils.getChineseLanguageTag(locale);
                        if (languageTag == null) {
                            languageTag = voice.getLocale().toLanguageTag();
                        }
                        pairs[1] = new Pair("locale", languageTag);
                        pairs[2] = new Pair("quality", voice.getQuality());
                        pairs[3] = new Pair("latency", voice.getLatency());
                        pairs[4] = new Pair("networkRequired", voice.isNetworkConnectionRequired());
                        Set<String> features = voice.getFeatures();
                        // A voice with null features reports an empty features list rather than
                        // null.
                        if (features == null) {
                            features = emptySet;
                        }
                        pairs[5] = new Pair("features", CollectionsKt.toList(features));
                        voices.add(MapsKt.mapOf(pairs));
                    }
                    // The generation and detach check is left to the posted kind 0 task, so it is
                    // made when the handler runs that task and not while the voices are being
                    // read.
                    handler.post(new TtsCallbackTask(systemSpeechPlugin, generation2, callback2, voices));
                    return;
                } catch (Exception exception) {
                    // Any exception while reading voices is reported through a ResultTask with
                    // code 4 in place of the voice list.
                    handler.post(new ResultTask(callback2, 4));
                    return;
                }
            default:
                SystemSpeechPlugin engine2 = this.engine;
                // Kind 2 reads its fields back in the order its constructor stored them: callback
                // as the utterance id, generation as the error code, and payload as the error
                // type.
                String utteranceId = (String) this.callback;
                int errorCode = this.generation;
                String errorType = (String) this.payload;
                // In kind 2, the error code is the number shown in the message, so 5 gives
                // "系统语音合成失败（5）".
                engine2.completeUtterance(utteranceId, "系统语音合成失败（" + errorCode + "）", errorType);
                return;
        }
    }
}
