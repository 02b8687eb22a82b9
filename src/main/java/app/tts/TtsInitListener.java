package app.tts;

import android.speech.tts.TextToSpeech;

public final class TtsInitListener implements TextToSpeech.OnInitListener {
    public final int requestId;
    public final SystemSpeechPlugin service;

    public TtsInitListener(SystemSpeechPlugin service, int requestId) {
        this.service = service;
        this.requestId = requestId;
    }

    @Override // android.speech.tts.TextToSpeech.OnInitListener
    public final void onInit(int status) {
        SystemSpeechPlugin systemSpeechPlugin = this.service;
        // Posting moves init handling onto the main looper, together with the requestId this
        // listener was created for.
        systemSpeechPlugin.mainHandler.post(new SpeechInitTask(systemSpeechPlugin, this.requestId, status));
    }
}
