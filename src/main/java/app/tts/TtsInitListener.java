package app.tts;

import android.speech.tts.TextToSpeech;

public final class TtsInitListener implements TextToSpeech.OnInitListener {
    public final int generation;
    public final SystemSpeechPlugin service;

    public TtsInitListener(SystemSpeechPlugin service, int generation) {
        this.service = service;
        this.generation = generation;
    }

    @Override
    public final void onInit(int status) {
        SystemSpeechPlugin systemSpeechPlugin = this.service;
        // Posting moves init handling onto the main looper, together with the generation this
        // listener was created for.
        systemSpeechPlugin.mainHandler.post(new SpeechInitTask(systemSpeechPlugin, this.generation, status));
    }
}
