/*
 * Runs one of two teardown actions on a TextToSpeech instance, chosen by mode: 0 shuts the engine
 * down, and any other value stops current speech if an instance is present.
 */
package app.tts;

import android.speech.tts.TextToSpeech;

import kotlin.ResultKt;

public final class TtsShutdownTask implements Runnable {
    public final int mode;

    public final TextToSpeech tts;

    public TtsShutdownTask(SystemSpeechPlugin systemSpeechPlugin, TextToSpeech textToSpeech, int mode) {
        this.mode = mode;this.tts = textToSpeech;
    }

    @Override
    public final void run() {
        // Failures are captured and ignored.
        switch (this.mode) {
            case 0: {
                TextToSpeech textToSpeech = this.tts;
                try {
                    // Mode 0 has no null check, so a null tts ends as a NullPointerException that
                    // is caught and ignored like any other failure.
                    textToSpeech.shutdown();
                    return;
                } catch (Throwable e) {
                    ResultKt.createFailure(e);
                    return;
                }
            }
            default: {
                TextToSpeech textToSpeech = this.tts;
                try {
                    if (textToSpeech != null) {
                        textToSpeech.stop();
                    }
                    return;
                } catch (Throwable e) {
                    ResultKt.createFailure(e);
                    return;
                }
            }
        }
    }
}
