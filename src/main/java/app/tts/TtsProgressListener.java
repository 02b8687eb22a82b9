package app.tts;

import android.speech.tts.UtteranceProgressListener;

/**
 * Reposts every callback to the main handler, so completion handling runs on the main looper.
 * onStart is ignored.
 */
public final class TtsProgressListener extends UtteranceProgressListener {
    public final SystemSpeechPlugin service;

    public TtsProgressListener(SystemSpeechPlugin service) {
        this.service = service;
    }

    @Override // android.speech.tts.UtteranceProgressListener
    public final void onDone(String utteranceId) {
        this.service.mainHandler.post(new TtsCallbackRunnable(this.service, utteranceId, 3));
    }

    @Override // android.speech.tts.UtteranceProgressListener
    public final void onError(String utteranceId) {
        this.service.mainHandler.post(new TtsCallbackRunnable(this.service, utteranceId, 4));
    }

    @Override // android.speech.tts.UtteranceProgressListener
    public final void onStart(String utteranceId) {
    }

    @Override // android.speech.tts.UtteranceProgressListener
    public final void onStop(String utteranceId, boolean interrupted) {
        // Stopping always reports a cancellation, whether or not the utterance was interrupted.
        this.service.mainHandler.post(new TtsCallbackRunnable(this.service, utteranceId, 2));
    }

    @Override // android.speech.tts.UtteranceProgressListener
    public final void onError(String utteranceId, int errorCode) {
        String ttsErrorCode;
        // ERROR_NOT_INSTALLED_YET (-9) maps to language unavailable. ERROR_INVALID_REQUEST (-8),
        // ERROR_SYNTHESIS (-3) and ERROR (-1) map to content errors. All other codes map to
        // synthesis errors.
        if (errorCode != -9) {
            if (errorCode != -8 && errorCode != -3 && errorCode != -1) {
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
