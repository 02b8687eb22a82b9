package app.tts;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;

import java.util.Objects;

/**
 * Streams one of "online", "checking", "offline" or "unknown" to a single listener. All fields are
 * meant to be changed on the main thread.
 */
public final class NetworkStatusPlugin implements W1.b_2, a2.i_2 {
  public ConnectivityManager connectivityManager;
  public android.support.v4.media.session.t_2 eventChannel;
  public C1.a_2 statusChannel;
  public a2.h_2 eventSink;
  public String lastState;
  public DefaultNetworkCallback callback;
  public Network activeNetwork;
  public NetworkCapabilities capabilities;
  public boolean paused;
  public final Handler mainHandler = new Handler(Looper.getMainLooper());

  /**
   * Unregisters the callback and clears all tracked state. Because lastState is cleared, the next
   * emitState always sends, even if the value is the same as before.
   */
  public final void reset() {
    DefaultNetworkCallback defaultNetworkCallback = this.callback;
    if (defaultNetworkCallback != null) {
      try {
        ConnectivityManager connectivityManager = this.connectivityManager;
        if (connectivityManager != null) {
          connectivityManager.unregisterNetworkCallback(defaultNetworkCallback);
        }
      } catch (IllegalArgumentException unused) {
        // the callback was not registered
      }
    }
    this.callback = null;
    this.eventSink = null;
    this.activeNetwork = null;
    this.capabilities = null;
    this.lastState = null;
    this.paused = false;
  }

  /**
   * Repeated states are suppressed. Three "checking" updates in a row reach the listener once.
   */
  public final void emitState(String state) {
    if (Objects.equals(this.lastState, state)) {
      return;
    }
    this.lastState = state;
    a2.h_2 eventSink = this.eventSink;
    if (eventSink != null) {
      eventSink.a(state);
    }
  }

  /**
   * paused always wins as "offline". Missing capabilities give "checking". Internet without
   * validation also stays "checking" until it is validated.
   */
  public static String describeState(NetworkCapabilities networkCapabilities, boolean paused) {
    Boolean hasInternet;
    String str;
    if (networkCapabilities != null) {
      hasInternet = Boolean.valueOf(networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET));
    } else {
      hasInternet = null;
    }
    boolean validated = networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    if (paused) {
      str = "offline";
    } else if (hasInternet == null) {
      str = "checking";
    } else if (Objects.equals(hasInternet, Boolean.TRUE)) {
      if (validated) {
        str = "online";
      } else {
        str = "checking";
      }
    } else {
      str = "offline";
    }
    return str;
  }

  private static void onStatusCall(NetworkStatusPlugin networkStatusPlugin, a2.n_2 call, Z1.k_2 result) {
    ConnectivityManager connectivityManager;
    // Only "refresh" is handled here, and it does nothing without an active listener. Other
    // methods ("current") go to PlatformHandler kind 2.
    if (!Objects.equals(call.a, "refresh")) {
      new app.platform.PlatformHandler(2, networkStatusPlugin).onMethodCall(call, (app.result.MethodResult) result);
      return;
    }
    DefaultNetworkCallback defaultNetworkCallback = networkStatusPlugin.callback;
    if (defaultNetworkCallback == null || networkStatusPlugin.eventSink == null) {
      result.a(null);
      return;
    }
    try {
      networkStatusPlugin.paused = false;
      networkStatusPlugin.emitState("checking");
      connectivityManager = networkStatusPlugin.connectivityManager;
      if (connectivityManager != null) {
        connectivityManager.unregisterNetworkCallback(defaultNetworkCallback);
      }
      // A fresh callback is registered so the system reports the current default network again.
      // The tracked state is also re-read right away, so it does not have to wait for that report.
      DefaultNetworkCallback defaultNetworkCallback2 = new DefaultNetworkCallback(networkStatusPlugin, networkStatusPlugin.eventSink);
      networkStatusPlugin.callback = defaultNetworkCallback2;
      if (connectivityManager != null) {
        connectivityManager.registerDefaultNetworkCallback(defaultNetworkCallback2);
        networkStatusPlugin.activeNetwork = connectivityManager.getActiveNetwork();
        String state;
        if (networkStatusPlugin.activeNetwork == null) {
          networkStatusPlugin.capabilities = null;
          state = "offline";
        } else {
          networkStatusPlugin.capabilities = connectivityManager.getNetworkCapabilities(networkStatusPlugin.activeNetwork);
          state = describeState(networkStatusPlugin.capabilities, networkStatusPlugin.paused);
        }
        networkStatusPlugin.emitState(state);
      }
      result.a(null);
    } catch (SecurityException unused) {
      networkStatusPlugin.emitState("unknown");
      networkStatusPlugin.reset();
      result.a(null);
    }
  }

  // Starts delivering the network state to the given sink.
  @Override
  public final void m(a2.h_2 events) {
    reset();
    this.eventSink = events;
    ConnectivityManager connectivityManager = this.connectivityManager;
    if (connectivityManager == null) {
      emitState("unknown");
      return;
    }
    DefaultNetworkCallback defaultNetworkCallback = new DefaultNetworkCallback(this, events);
    try {
      connectivityManager.registerDefaultNetworkCallback(defaultNetworkCallback);
      // callback is only stored after registration succeeds, so reset never unregisters a callback
      // that was refused.
      this.callback = defaultNetworkCallback;
      Network network = connectivityManager.getActiveNetwork();
      this.activeNetwork = network;
      NetworkCapabilities networkCapabilities;
      if (network != null) {
        networkCapabilities = connectivityManager.getNetworkCapabilities(network);
      } else {
        networkCapabilities = null;
      }
      this.capabilities = networkCapabilities;
      // No active network means "offline" at once. Otherwise the state comes from the current
      // capabilities, never paused.
      emitState(this.activeNetwork == null ? "offline" : describeState(networkCapabilities, false));
    } catch (SecurityException unused) {
      emitState("unknown");
    }
  }

  @Override
  public final void onCancel() {
    reset();
  }

  @Override
  public final void onAttachedToEngine(W1.a_2 binding) {
    this.connectivityManager = binding.a.getSystemService(ConnectivityManager.class);
    a2.f_2 messenger = binding.c;
    android.support.v4.media.session.t_2 eventChannel = new android.support.v4.media.session.t_2(messenger, "example.wenku8/network_events");
    eventChannel.h0(this);
    this.eventChannel = eventChannel;
    C1.a_2 methodChannel = new C1.a_2(messenger, "example.wenku8/network_status");
    methodChannel.q((call, result) -> onStatusCall(this, call, result));
    this.statusChannel = methodChannel;
  }

  @Override
  public final void onDetachedFromEngine(W1.a_2 binding) {
    reset();
    android.support.v4.media.session.t_2 eventChannel = this.eventChannel;
    if (eventChannel != null) {
      eventChannel.h0(null);
    }
    C1.a_2 methodChannel = this.statusChannel;
    if (methodChannel != null) {
      methodChannel.q(null);
    }
    this.eventChannel = null;
    this.statusChannel = null;
    this.connectivityManager = null;
  }
}
