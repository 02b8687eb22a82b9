/*
 * Starts a synthesize-to-file request only while it is still current: the plugin's generation must
 * be unchanged, the plugin attached and the shared flag unset. It then records a Job with the
 * utterance id, file and pending reply, installs a TtsProgressListener, and hands synthesis to the
 * plugin's executor as a SynthesizeToFileTask; otherwise it deletes the output file and returns.
 */
package app.tts;

import android.speech.tts.TextToSpeech;

import java.io.File;

import kotlin.jvm.internal.Ref;

public final class UtteranceStartTask implements Runnable {
    public final Ref.BooleanRef state;

    public final int generation;

    public final SystemSpeechPlugin owner;

    public final String utteranceId;

    public final TextToSpeech tts;

    public final File outputFile;

    public final String text;

    public final SingleReplyResult callback;

    public UtteranceStartTask(int generation, SystemSpeechPlugin owner, Ref.BooleanRef state, File outputFile, String utteranceId, SingleReplyResult callback, TextToSpeech tts, String text) {
        this.generation = generation;this.owner = owner;this.state = state;this.outputFile = outputFile;this.utteranceId = utteranceId;this.callback = callback;this.tts = tts;this.text = text;
    }

    @Override
    public final void run() {
        int generation = this.generation;
        SystemSpeechPlugin systemSpeechPlugin = this.owner;
        Ref.BooleanRef state = this.state;
        File file = this.outputFile;
        String utteranceId = this.utteranceId;
        SingleReplyResult pendingResult = this.callback;
        TextToSpeech textToSpeech = this.tts;
        String text = this.text;
        // A newer request, a detached plugin or a cancellation discards the output file.
        if (generation != systemSpeechPlugin.requestGeneration || systemSpeechPlugin.detached || state.element) {
            file.delete();
            return;
        }
        // The Job is stored before synthesis is queued, and SynthesizeToFileTask checks the
        // generation and detached flag again when the executor runs it.
        systemSpeechPlugin.request = new Job(utteranceId, file, pendingResult);
        textToSpeech.setOnUtteranceProgressListener(new TtsProgressListener(systemSpeechPlugin));
        systemSpeechPlugin.executor.execute(new SynthesizeToFileTask(generation, systemSpeechPlugin, textToSpeech, text, file, utteranceId));
    }
}
