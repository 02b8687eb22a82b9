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
    public final String utteranceId;
    public final File outputFile;
    public final SingleReplyResult reply;
    public final SystemSpeechPlugin service;
    public final Ref.BooleanRef state;
    public final String text;
    public final String voiceId;
    public final Locale locale;
    public final int generation;

    public TtsSpeakTask(int generation, SystemSpeechPlugin service, Ref.BooleanRef state, SingleReplyResult reply, String utteranceId, Locale locale, File outputFile, String text, String voiceId) {
        this.generation = generation;
        this.service = service;
        this.state = state;
        this.reply = reply;
        this.utteranceId = utteranceId;
        this.locale = locale;
        this.outputFile = outputFile;
        this.text = text;
        this.voiceId = voiceId;
    }

    @Override
    public final Object invoke(Object obj) {
        int generation = this.generation;
        SystemSpeechPlugin systemSpeechPlugin = this.service;
        Ref.BooleanRef state = this.state;
        SingleReplyResult singleReplyResult = this.reply;
        String utteranceId = this.utteranceId;
        Locale locale = this.locale;
        File file = this.outputFile;
        String text = this.text;
        String voiceId = this.voiceId;
        TextToSpeech tts = (TextToSpeech) obj;
        Intrinsics.checkNotNullParameter(tts, "tts");
        // The request proceeds only if three things hold: no newer request has changed
        // requestGeneration, the plugin is not detached, and state.a is still false. Otherwise the
        // caller gets TTS_CANCELLED. If a reply was already sent, SingleReplyResult drops this
        // one.
        if (generation == systemSpeechPlugin.requestGeneration && !systemSpeechPlugin.detached && !state.element) {
            // Setup runs on the service executor, not on this thread. The task receives the same
            // generation and state.
            systemSpeechPlugin.executor.execute(new VoiceSetupTask(generation, systemSpeechPlugin, utteranceId, tts, locale, file, singleReplyResult, state, text, voiceId));
        } else {
            singleReplyResult.error("TTS_CANCELLED", "合成已取消", null);
        }
        return Unit.INSTANCE;
    }
}
