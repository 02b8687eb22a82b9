package app.tts;

import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.TextToSpeech;

/**
 * Reposts every callback to the main handler, so completion handling runs on the main looper.
 * onStart is ignored.
 */
public final class TtsProgressListener extends UtteranceProgressListener {
    public final SystemSpeechPlugin service;

    public TtsProgressListener(SystemSpeechPlugin service) {
        this.service = service;
    }

    @Override
    public final void onDone(String utteranceId) {
        this.service.mainHandler.post(new TtsCallbackRunnable(this.service, utteranceId, 3));
    }

    @Override
    public final void onError(String utteranceId) {
        this.service.mainHandler.post(new TtsCallbackRunnable(this.service, utteranceId, 4));
    }

    @Override
    public final void onStart(String utteranceId) {
    }

    @Override
    public final void onStop(String utteranceId, boolean interrupted) {
        // Stopping always reports a cancellation, whether or not the utterance was interrupted.
        this.service.mainHandler.post(new TtsCallbackRunnable(this.service, utteranceId, 2));
    }

    @Override
    public final void onError(String utteranceId, int errorCode) {
        String ttsErrorCode;
        // ERROR_NOT_INSTALLED_YET maps to language unavailable. ERROR_INVALID_REQUEST,
        // ERROR_SYNTHESIS and ERROR map to content errors. All other codes map to synthesis
        // errors.
        if (errorCode != TextToSpeech.ERROR_NOT_INSTALLED_YET) {
            if (errorCode != TextToSpeech.ERROR_INVALID_REQUEST && errorCode != TextToSpeech.ERROR_SYNTHESIS && errorCode != TextToSpeech.ERROR) {
                ttsErrorCode = "TTS_SYNTH";
            } else {
                ttsErrorCode = "TTS_CONTENT";
            }
        } else {
            ttsErrorCode = "TTS_LANGUAGE_UNAVAILABLE";
        }
        SystemSpeechPlugin systemSpeechPlugin = this.service;
        systemSpeechPlugin.mainHandler.post(new TtsCallbackTask(systemSpeechPlugin, utteranceId, errorCode, ttsErrorCode));
    }
}
