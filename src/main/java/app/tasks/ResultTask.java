/*
 * Runs one deferred reply to a Flutter call. Kind 3 treats target as the Result and sends value as
 * the success. Any other kind treats target as the ShareExportHandler and value as the Result that
 * handler was waiting on, and answers it with an error.
 */
package app.tasks;

import app.tts.ShareExportHandler;

import io.flutter.plugin.common.MethodChannel;

/**
 * Replies posted to the main thread; kind picks the reply. 3: success with the captured value.
 * 4: the share image could not be written; answered only while the call is still the pending one.
 */
public final class ResultTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object value;

    public ResultTask(int kind, Object target, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 3:
                ((MethodChannel.Result) this.target).success(this.value);
                return;
            default: {
                ShareExportHandler shareHandler = (ShareExportHandler) this.target;
                MethodChannel.Result result = (MethodChannel.Result) this.value;
                // Same guard as the share sheet step: a stale or already answered call is left.
                if (!shareHandler.busy && shareHandler.pendingResult == result) {
                    shareHandler.pendingResult = null;
                    result.error("share", "Share image could not be written", null);
                }
                return;
            }
        }
    }
}
