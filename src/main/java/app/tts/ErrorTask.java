/*
 * Runnable that reports one fixed TTS failure to a SingleReplyResult when run; VoiceSetupTask
 * posts it to the plugin's main handler.
 */
package app.tts;

public final class ErrorTask implements Runnable {
    public final int kind;
    public final SingleReplyResult callback;

    public ErrorTask(SingleReplyResult callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Kind picks the error code: 0 gives TTS_VOICE, 1 gives TTS_LANGUAGE_UNAVAILABLE, and any
        // other value gives TTS_SYNTH; details are always null.
        switch (kind) {
            case 0:
                callback.error("TTS_VOICE", "该系统音色暂未就绪", null);
                return;
            case 1:
                callback.error("TTS_LANGUAGE_UNAVAILABLE", "没有对应语言的语音模型，已跳过该语言", null);
                return;
            default:
                callback.error("TTS_SYNTH", "系统语音合成失败，请重试", null);
                return;
        }
    }
}
