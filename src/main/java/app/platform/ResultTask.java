/*
 * Sends a fixed error to the captured MethodChannel.Result. Kind 3 uses code CLOUD_SOURCES and any
 * other kind uses TTS_VOICE, each with a user-facing message and null details. Being a Runnable
 * lets the reply run on the thread Flutter requires for results, whatever thread the failure
 * happened on.
 */
package app.platform;

import io.flutter.plugin.common.MethodChannel;

/**
 * Replies posted to the main thread; kind picks the reply. 3: a cloud_sources read or write failed.
 * 4: listing the system voices failed.
 */
public final class ResultTask implements Runnable {
    public final Object result;
    public final int kind;

    public ResultTask(Object result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 3:
                // A cloud_sources read or write failed.
                ((io.flutter.plugin.common.MethodChannel.Result) this.result).error("CLOUD_SOURCES", "书源配置读写失败，请重试", null);
                return;
            default:
                ((MethodChannel.Result) this.result).error("TTS_VOICE", "读取系统音色失败，可重新检测", null);
                return;
        }
    }
}
