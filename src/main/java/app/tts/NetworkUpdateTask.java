/*
 * Applies an available or lost event for the default network on the main thread, and ignores it if
 * the listener was replaced after the callback fired.
 */
package app.tts;

import android.net.Network;

import java.util.Objects;

import io.flutter.plugin.common.EventChannel;

public final class NetworkUpdateTask implements Runnable {
  // 0: the network was lost, otherwise: the network became available
  public final int action;
  public final NetworkStatusPlugin plugin;
  public final EventChannel.EventSink sink;
  public final Network network;

  public NetworkUpdateTask(NetworkStatusPlugin networkStatusPlugin, EventChannel.EventSink eventSink, Network network, int action) {
    this.action = action;
    this.plugin = networkStatusPlugin;
    this.sink = eventSink;
    this.network = network;
  }

  @Override
  public final void run() {
    switch (this.action) {
      case 0:
        NetworkStatusPlugin networkStatusPlugin = this.plugin;
        // A lost event only counts for the tracked network. Losing an older network after a switch
        // leaves the state alone.
        if (networkStatusPlugin.eventSink == this.sink && Objects.equals(networkStatusPlugin.activeNetwork, this.network)) {
          networkStatusPlugin.activeNetwork = null;
          networkStatusPlugin.capabilities = null;
          networkStatusPlugin.paused = false;
          networkStatusPlugin.emitState("offline");
          return;
        }
        return;
      default:
        NetworkStatusPlugin networkStatusPlugin2 = this.plugin;
        if (networkStatusPlugin2.eventSink == this.sink) {
          // A newly available network becomes the tracked one with unknown capabilities, so the
          // state stays checking until a capabilities event is applied through DispatchTask.
          networkStatusPlugin2.activeNetwork = this.network;
          networkStatusPlugin2.capabilities = null;
          networkStatusPlugin2.paused = false;
          networkStatusPlugin2.emitState("checking");
          return;
        }
        return;
    }
  }
}
