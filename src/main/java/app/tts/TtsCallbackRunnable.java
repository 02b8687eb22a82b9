package app.tts;

/**
 * Completes one utterance on the service, and the mode picks the code and message.
 * TtsProgressListener posts 3 for done, 4 for the one-argument error and 2 for stop.
 */
public final class TtsCallbackRunnable implements Runnable {
    public final int mode;
    public final SystemSpeechPlugin service;
    public final String utteranceId;

    public TtsCallbackRunnable(SystemSpeechPlugin service, String utteranceId, int mode) {
        this.mode = mode;
        this.service = service;
        this.utteranceId = utteranceId;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.service.completeUtterance(this.utteranceId, "系统引擎未接受这一段合成请求", "TTS_CONTENT");
                return;
            case 1:
                this.service.completeUtterance(this.utteranceId, "系统语音合成失败", "TTS_SYNTH");
                return;
            case 2:
                this.service.completeUtterance(this.utteranceId, "合成已取消", "TTS_CANCELLED");
                return;
            case 3:
                // Success path: the message is null, but a code is still passed.
                this.service.completeUtterance(this.utteranceId, null, "TTS_SYNTH");
                return;
            default:
                this.service.completeUtterance(this.utteranceId, "这一段系统语音合成失败", "TTS_CONTENT");
                return;
        }
    }
}
