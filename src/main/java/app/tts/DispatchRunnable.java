/*
 * Runnable that does one of two jobs, chosen by kind. Kind 0 runs a Function0 and posts its value
 * or its exception back to the UI thread as the reply to a MethodChannel result. Any other kind
 * applies a paused flag to a NetworkStatusPlugin and emits its state, but only if the plugin's
 * sink and active network are still the ones captured when the runnable was built.
 */
package app.tts;

import android.app.Activity;
import android.net.Network;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object task;

    public final Object target;

    public final Object payload;
    public final boolean flag;

    public DispatchRunnable(Object task, Object target, Object payload, boolean flag, int kind) {

        this.kind = kind;
        this.task = task;
        this.target = target;
        this.payload = payload;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Function0 work = (Function0) this.task;
                SyncContext handler = (SyncContext) this.target;
                Activity activity = (Activity) handler.context;
                MethodChannel.Result result = (MethodChannel.Result) this.payload;

                try {
                    // The work runs on whichever thread executes this runnable; only the reply is
                    // moved to the UI thread, where MethodChannel results are answered.
                    Object value = work.invoke();
                    activity.runOnUiThread(new ActionRunnable(handler, result, value, 1));
                    return;
                } catch (Exception e) {
                    // Only Exception is caught here, and flag tells ErrorReportRunnable whether to
                    // build a detailed message.
                    activity.runOnUiThread(new ErrorReportRunnable(result, e, this.flag));
                }
                break;
            default:
                NetworkStatusPlugin plugin = (NetworkStatusPlugin) this.task;
                EventChannel.EventSink sink = (EventChannel.EventSink) this.target;
                Network network = (Network) this.payload;
                // Drops stale callbacks: if the sink or the active network changed after this was
                // queued, nothing is written or emitted.
                if (plugin.eventSink == sink
                        && Intrinsics.areEqual(plugin.activeNetwork, network)) {
                    plugin.paused = this.flag;
                    boolean paused = plugin.paused;
                    plugin.emitState(NetworkStatusPlugin.describeState(plugin.capabilities, paused));
                }
        }
    }
}
