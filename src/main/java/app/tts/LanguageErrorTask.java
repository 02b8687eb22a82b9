/*
 * Runnable that reports a missing-language failure to a SingleReplyResult; kind chooses the
 * message and whether a locale was given chooses the error code.
 */
package app.tts;

import java.util.Locale;

public final class LanguageErrorTask implements Runnable {
    public final int kind;
    public final SingleReplyResult callback;
    public final Locale locale;

    public LanguageErrorTask(SingleReplyResult callback, Locale locale, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.locale = locale;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // With a requested locale the code is TTS_LANGUAGE_UNAVAILABLE, and with a null
                // locale it is TTS_VOICE. VoiceSetupTask posts kind 0 when setLanguage fails and
                // kind 1 when a named voice is unusable.
                String code = this.locale != null ? "TTS_LANGUAGE_UNAVAILABLE" : "TTS_VOICE";
                callback.error(code, "该引擎尚未安装对应语言的语音数据", null);
                return;
            default:
                String code2 = this.locale != null ? "TTS_LANGUAGE_UNAVAILABLE" : "TTS_VOICE";
                callback.error(code2, "该音色尚未安装或不支持对应语言", null);
                return;
        }
    }
}
