/*
 * Runs one of two deferred timeout jobs, chosen by kind, against the object held in owner. Kind 4
 * restarts the frame-rate controller. Any other kind treats owner as the speech plugin: it
 * abandons the pending engine start and answers every queued caller with the timeout error.
 */
package A;

import app.tts.SystemSpeechPlugin;

/**
 * Timeout callbacks posted to a main-thread handler; kind picks the job. 4: the frame-rate
 * controller's coalesced refresh. 5: the system speech
 * engine did not finish starting in time.
 */
public final class TimeoutRunnable implements Runnable {
    public final int kind;
    public final Object owner;

    public TimeoutRunnable(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        // owner must match kind, a ReaderController for 4 and a SystemSpeechPlugin otherwise, or
        // the cast throws ClassCastException.
        switch (this.kind) {
            case 4:
                // The frame-rate controller's posted refresh: select and apply the mode again.
                ((framerate.ReaderController) this.owner).start();
                return;
            default: {
                SystemSpeechPlugin plugin = (SystemSpeechPlugin) this.owner;
                // The start is abandoned the way cancel abandons it: its callbacks go stale, the
                // engine is shut down, and every queued caller is answered.
                plugin.engineGeneration++;
                plugin.shutdownEngine();
                plugin.tts = null;
                plugin.engineName = null;
                plugin.flushPendingCalls(null, "系统语音引擎启动超时，请重新检测");
                return;
            }
        }
    }
}
