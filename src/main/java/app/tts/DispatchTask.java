/*
 * Runs one of three main-thread continuations chosen by the action code, using an owner and three
 * loosely typed slots whose meaning depends on that code. Code 0 finishes an update request after
 * the package was checked in the background. Code 1 applies new capabilities to the network
 * plugin. Any other code passes three values to another object's method. The slots are cast at run
 * time, so constructor arguments must follow the order the chosen case expects.
 */
package app.tts;

import android.net.Network;
import android.net.NetworkCapabilities;

import java.util.Objects;

import callbacks.UpdateInstaller;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSource;

public final class DispatchTask implements Runnable {
  public final int action;
  public final Object owner;
  public final Object first;
  public final Object second;
  public final Object third;

  public DispatchTask(Object owner, Object first, Object second, Object third, int action) {
    this.action = action;
    this.owner = owner;
    this.first = first;
    this.second = second;
    this.third = third;
  }

  @Override
  public final void run() {
    switch (this.action) {
      case 0:
        AppUpdatePlugin appUpdatePlugin = (AppUpdatePlugin) this.owner;
        MethodCall call = (MethodCall) this.first;
        MethodChannel.Result result = (MethodChannel.Result) this.second;
        VerifiedUpdate update = (VerifiedUpdate) this.third;
        // If the plugin was detached while the background work ran, the task returns without
        // answering the result.
        if (appUpdatePlugin.attached) {
          // An inspect call only reports the version and build. Any other method hands the
          // verified update to an installer launched through the plugin's activity.
          if (Objects.equals(call.method, "inspect")) {
            Pair[] pairs = {new Pair("version", update.version), new Pair("build", update.build)};
            result.success(MapsKt.mapOf(pairs));
            return;
          }
          appUpdatePlugin.launchActivity(result, new UpdateInstaller(appUpdatePlugin, result, update, 1));
          return;
        }
        return;
      case 1:
        NetworkStatusPlugin networkStatusPlugin = (NetworkStatusPlugin) this.owner;
        EventChannel.EventSink eventSink = (EventChannel.EventSink) this.first;
        Network network = (Network) this.second;
        NetworkCapabilities capabilities = (NetworkCapabilities) this.third;
        // Both the sink identity and the network must still match. Otherwise the event belongs to
        // a cancelled listener or to a network that is no longer the default, and it is dropped.
        if (networkStatusPlugin.eventSink == eventSink && Objects.equals(networkStatusPlugin.activeNetwork, network)) {
          networkStatusPlugin.capabilities = capabilities;
          // Capabilities are stored before the state is derived from them. emitState then drops
          // the state if it equals the last one sent.
          networkStatusPlugin.emitState(NetworkStatusPlugin.describeState(capabilities, networkStatusPlugin.paused));
          return;
        }
        return;
      default:
        a0.e_2 item = (a0.e_2) this.owner;
        MediaSource.MediaPeriodId argument = (MediaSource.MediaPeriodId) this.second;
        MediaLoadData extra = (MediaLoadData) this.third;
        int kind = item.a;
        ((h0.H) this.first).t(kind, argument, extra);
        return;
    }
  }
}
