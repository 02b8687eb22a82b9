package app.tts;

import android.speech.tts.TextToSpeech;

import java.io.File;

import kotlin.jvm.internal.Ref;

/**
 * Runs the second step of a synthesis request. It records the request and queues the file
 * synthesis unless the request is stale.
 */
public final class UtteranceStartTask implements Runnable {
    public final Ref.BooleanRef state;

    public final int requestId;

    public final SystemSpeechPlugin owner;

    public final String text;

    public final TextToSpeech tts;

    public final File outputFile;

    public final String utteranceId;

    public final SingleReplyResult callback;

    /**
     * Parameter order differs from field order; callers must follow this signature.
     */
    public UtteranceStartTask(int requestId, SystemSpeechPlugin owner, Ref.BooleanRef state, File outputFile, String text, SingleReplyResult callback, TextToSpeech tts, String utteranceId) {
        this.requestId = requestId;this.owner = owner;this.state = state;this.outputFile = outputFile;this.text = text;this.callback = callback;this.tts = tts;this.utteranceId = utteranceId;
    }

    @Override
    public final void run() {
        int requestId = this.requestId;
        SystemSpeechPlugin systemSpeechPlugin = this.owner;
        Ref.BooleanRef state = this.state;
        File file = this.outputFile;
        String text = this.text;
        SingleReplyResult pendingResult = this.callback;
        TextToSpeech textToSpeech = this.tts;
        String utteranceId = this.utteranceId;
        // A newer request, a detached plugin or a cancellation discards the output file.
        if (requestId != systemSpeechPlugin.requestGeneration || systemSpeechPlugin.detached || state.element) {
            file.delete();
            return;
        }
        // The request and the progress listener are set before the synthesis task is queued, so
        // both are in place before it runs.
        systemSpeechPlugin.request = new Job(text, file, pendingResult);
        textToSpeech.setOnUtteranceProgressListener(new TtsProgressListener(systemSpeechPlugin));
        systemSpeechPlugin.executor.execute(new SynthesizeToFileTask(requestId, systemSpeechPlugin, textToSpeech, utteranceId, file, text));
    }
}
