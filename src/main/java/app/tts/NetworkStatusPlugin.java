/*
 * Publishes the default network's reachability to Flutter as a stream of state strings, and adds a
 * method channel whose refresh call restarts monitoring. onListen registers a
 * DefaultNetworkCallback, whose events are posted to mainHandler and applied only while the sink
 * and network they carry still match the fields here. reset unregisters that callback and clears
 * all listener state. Every state passes through emitState, which drops repeats, so the sink only
 * sees a state that differs from the previous one.
 */
package app.tts;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;

import java.util.Objects;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class NetworkStatusPlugin implements FlutterPlugin, EventChannel.StreamHandler {
  public ConnectivityManager connectivityManager;
  public EventChannel eventChannel;
  public MethodChannel statusChannel;
  public EventChannel.EventSink eventSink;
  /**
   * Holds the last state sent to the sink. It is null after reset, so the first state for a new
   * listener is always sent.
   */
  public String lastState;
  public DefaultNetworkCallback callback;
  /**
   * The network the listener currently tracks. Posted tasks ignore lost and capability events for
   * any other network.
   */
  public Network activeNetwork;
  public NetworkCapabilities capabilities;
  /**
   * While true, describeState reports offline regardless of capabilities. reset, refresh and
   * network events set it back to false.
   */
  public boolean paused;
  /**
   * Callbacks are posted through this handler so that the plugin fields and the sink are only
   * touched on the main thread.
   */
  public final Handler mainHandler = new Handler(Looper.getMainLooper());

  public final void reset() {
    DefaultNetworkCallback defaultNetworkCallback = this.callback;
    if (defaultNetworkCallback != null) {
      // Unregistering a callback the manager does not know throws IllegalArgumentException. That
      // exception is ignored so reset can run at any time.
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

  public final void emitState(String state) {
    if (Objects.equals(this.lastState, state)) {
      return;
    }
    this.lastState = state;
    EventChannel.EventSink eventSink = this.eventSink;
    if (eventSink != null) {
      eventSink.success(state);
    }
  }

  /**
   * Worked cases: paused gives offline. Null capabilities give checking. INTERNET with VALIDATED
   * gives online, and INTERNET without VALIDATED gives checking. Capabilities without INTERNET
   * give offline.
   */
  public static String describeState(NetworkCapabilities networkCapabilities, boolean paused) {
    Boolean hasInternet;
    String state;
    if (networkCapabilities != null) {
      hasInternet = Boolean.valueOf(networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET));
    } else {
      hasInternet = null;
    }
    boolean validated = networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    if (paused) {
      state = "offline";
    } else if (hasInternet == null) {
      state = "checking";
    } else if (Objects.equals(hasInternet, Boolean.TRUE)) {
      if (validated) {
        state = "online";
      } else {
        state = "checking";
      }
    } else {
      state = "offline";
    }
    return state;
  }

  private static void onStatusCall(NetworkStatusPlugin networkStatusPlugin, MethodCall call, MethodChannel.Result result) {
    ConnectivityManager connectivityManager;
    // Only "refresh" is handled here, and it does nothing without an active listener. Other
    // methods ("current") go to PlatformHandler kind 2.
    if (!Objects.equals(call.method, "refresh")) {
      new app.platform.PlatformHandler(2, networkStatusPlugin).onMethodCall(call, result);
      return;
    }
    DefaultNetworkCallback defaultNetworkCallback = networkStatusPlugin.callback;
    if (defaultNetworkCallback == null || networkStatusPlugin.eventSink == null) {
      result.success(null);
      return;
    }
    try {
      // refresh first emits checking as a pending state. It then replaces the callback with a new
      // one bound to the same sink and reads the active network again.
      networkStatusPlugin.paused = false;
      networkStatusPlugin.emitState("checking");
      connectivityManager = networkStatusPlugin.connectivityManager;
      if (connectivityManager != null) {
        connectivityManager.unregisterNetworkCallback(defaultNetworkCallback);
      }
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
      result.success(null);
    } catch (SecurityException unused) {
      // unknown is emitted before reset because reset clears the sink that emitState writes to.
      networkStatusPlugin.emitState("unknown");
      networkStatusPlugin.reset();
      result.success(null);
    }
  }

  // Starts delivering the network state to the given sink.
  @Override
  public final void onListen(Object arguments, EventChannel.EventSink events) {
    // reset runs first so any earlier callback is unregistered and lastState is cleared before the
    // new sink is stored.
    reset();
    this.eventSink = events;
    ConnectivityManager connectivityManager = this.connectivityManager;
    // Without a ConnectivityManager, the listener only ever receives unknown.
    if (connectivityManager == null) {
      emitState("unknown");
      return;
    }
    DefaultNetworkCallback defaultNetworkCallback = new DefaultNetworkCallback(this, events);
    try {
      connectivityManager.registerDefaultNetworkCallback(defaultNetworkCallback);
      // The callback is stored only after registration succeeds. A SecurityException therefore
      // leaves callback null, and reset will not try to unregister it.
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
      // reset has already cleared paused, so false is passed here. No active network means offline
      // without reading capabilities.
      emitState(this.activeNetwork == null ? "offline" : describeState(networkCapabilities, false));
    } catch (SecurityException unused) {
      // registerDefaultNetworkCallback throws SecurityException when the app lacks network-state
      // permission. The listener then gets unknown and the sink stays set.
      emitState("unknown");
    }
  }

  @Override
  public final void onCancel(Object arguments) {
    reset();
  }

  @Override
  public final void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
    this.connectivityManager = binding.getApplicationContext().getSystemService(ConnectivityManager.class);
    BinaryMessenger messenger = binding.getBinaryMessenger();
    EventChannel eventChannel = new EventChannel(messenger, "example.wenku8/network_events");
    eventChannel.setStreamHandler(this);
    this.eventChannel = eventChannel;
    MethodChannel methodChannel = new MethodChannel(messenger, "example.wenku8/network_status");
    // Every status call goes through onStatusCall with this instance.
    methodChannel.setMethodCallHandler((call, result) -> onStatusCall(this, call, result));
    this.statusChannel = methodChannel;
  }

  @Override
  public final void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    // reset runs before connectivityManager is cleared, so the callback can still be unregistered.
    reset();
    EventChannel eventChannel = this.eventChannel;
    if (eventChannel != null) {
      eventChannel.setStreamHandler(null);
    }
    MethodChannel methodChannel = this.statusChannel;
    if (methodChannel != null) {
      methodChannel.setMethodCallHandler(null);
    }
    this.eventChannel = null;
    this.statusChannel = null;
    this.connectivityManager = null;
  }
}
