/*
 * Asks the Android TextToSpeech engine to synthesize text into a file, but only while the owning
 * plugin is attached and still on the generation this task was created with. A refused request or
 * a thrown exception is reported back on the plugin's main handler through TtsCallbackRunnable,
 * with code 0 or 1, so the callback runs on the handler's thread rather than the executor thread.
 */
package app.tts;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import java.io.File;

public final class SynthesizeToFileTask implements Runnable {
    public final int generation;

    public final SystemSpeechPlugin owner;

    public final String text;

    public final TextToSpeech tts;

    public final File outputFile;

    public final String utteranceId;

    public SynthesizeToFileTask(int generation, SystemSpeechPlugin owner, TextToSpeech tts, String text, File outputFile, String utteranceId) {
        this.generation = generation;this.owner = owner;this.tts = tts;this.text = text;this.outputFile = outputFile;this.utteranceId = utteranceId;
    }

    @Override
    public final void run() {
        int generation = this.generation;
        SystemSpeechPlugin systemSpeechPlugin = this.owner;
        TextToSpeech textToSpeech = this.tts;
        String text = this.text;
        File file = this.outputFile;
        String utteranceId = this.utteranceId;
        // Returns without posting any callback when requestGeneration has moved past this task's
        // generation or the plugin is detached.
        if (generation != systemSpeechPlugin.requestGeneration || systemSpeechPlugin.detached) {
            return;
        }
        try {
            // Any value other than SUCCESS means the request was not queued; an exception is
            // reported with code 1 instead.
            if (textToSpeech.synthesizeToFile(text, new Bundle(), file, utteranceId) != TextToSpeech.SUCCESS) {
                systemSpeechPlugin.mainHandler.post(new TtsCallbackRunnable(systemSpeechPlugin, utteranceId, 0));
            }
        } catch (Exception e) {
            systemSpeechPlugin.mainHandler.post(new TtsCallbackRunnable(systemSpeechPlugin, utteranceId, 1));
        }
    }
}
