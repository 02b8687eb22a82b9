package app.tts;

import android.speech.tts.TextToSpeech;

import java.io.File;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * Runs once an engine instance is available. It hands the voice setup on only while this request
 * is still the current one.
 */
public final class TtsSpeakTask implements Function1 {
    public final String voiceName;
    public final File outputFile;
    public final SingleReplyResult reply;
    public final SystemSpeechPlugin service;
    public final Ref.BooleanRef state;
    public final String utteranceId;
    public final String text;
    public final Locale locale;
    public final int generation;

    public TtsSpeakTask(int generation, SystemSpeechPlugin service, Ref.BooleanRef state, SingleReplyResult reply, String voiceName, Locale locale, File outputFile, String utteranceId, String text) {
        this.generation = generation;
        this.service = service;
        this.state = state;
        this.reply = reply;
        this.voiceName = voiceName;
        this.locale = locale;
        this.outputFile = outputFile;
        this.utteranceId = utteranceId;
        this.text = text;
    }

    @Override
    public final Object invoke(Object obj) {
        int generation = this.generation;
        SystemSpeechPlugin systemSpeechPlugin = this.service;
        Ref.BooleanRef state = this.state;
        SingleReplyResult singleReplyResult = this.reply;
        String voiceName = this.voiceName;
        Locale locale = this.locale;
        File file = this.outputFile;
        String utteranceId = this.utteranceId;
        String text = this.text;
        TextToSpeech tts = (TextToSpeech) obj;
        Intrinsics.checkNotNullParameter(tts, "tts");
        // The request proceeds only if three things hold: no newer request has changed
        // requestGeneration, the plugin is not detached, and state.element is still false.
        // Otherwise the caller gets TTS_CANCELLED. If a reply was already sent, SingleReplyResult
        // drops this one.
        if (generation == systemSpeechPlugin.requestGeneration && !systemSpeechPlugin.detached && !state.element) {
            // Setup runs on the service executor, not on this thread. The task receives the same
            // generation and state.
            systemSpeechPlugin.executor.execute(new VoiceSetupTask(generation, systemSpeechPlugin, voiceName, tts, locale, file, singleReplyResult, state, utteranceId, text));
        } else {
            singleReplyResult.error("TTS_CANCELLED", "合成已取消", null);
        }
        return Unit.INSTANCE;
    }
}
