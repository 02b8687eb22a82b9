/*
 * Relays default-network callbacks from ConnectivityManager to the plugin's main-thread handler.
 * Each event is packaged with the sink this callback was created for, so the posted task can
 * ignore events that belong to a listener that has since been replaced.
 */
package app.tts;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import io.flutter.plugin.common.EventChannel;

public final class DefaultNetworkCallback extends ConnectivityManager.NetworkCallback {
  public final NetworkStatusPlugin plugin;
  public final EventChannel.EventSink sink;

  public DefaultNetworkCallback(NetworkStatusPlugin networkStatusPlugin, EventChannel.EventSink eventSink) {
    this.plugin = networkStatusPlugin;
    this.sink = eventSink;
  }

  @Override
  public void onAvailable(Network network) {
    // Available and lost events share NetworkUpdateTask and are told apart by action codes 1 and
    // 0. Capability changes go to DispatchTask action 1.
    this.plugin.mainHandler.post(new NetworkUpdateTask(this.plugin, this.sink, network, 1));
  }

  @Override
  public void onBlockedStatusChanged(Network network, boolean blocked) {
    this.plugin.mainHandler.post(new DispatchRunnable(this.plugin, this.sink, network, blocked, 1));
  }

  @Override
  public void onLost(Network network) {
    this.plugin.mainHandler.post(new NetworkUpdateTask(this.plugin, this.sink, network, 0));
  }

  @Override
  public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
    this.plugin.mainHandler.post(new DispatchTask(this.plugin, this.sink, network, networkCapabilities, 1));
  }
}
