/*
 * Controls the reading screen for Flutter. A method channel reports and toggles keep-screen-on and
 * passes other methods to a platform handler. An event channel streams the battery level and
 * charging state. The context comes from engine attachment and the activity from activity
 * attachment, and window changes are skipped when either the activity or the window is absent. Any
 * activity detach restores brightness and system bars. Engine detach also drops the battery
 * receiver and the channel handlers.
 */
package app.tts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import androidx.core.view.SoftwareKeyboardControllerCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

public final class ReaderScreenPlugin implements FlutterPlugin, ActivityAware {
  public Activity activity;
  public MethodChannel controlChannel;
  public Context context;
  /**
   * Mirrors the last setKeepScreenOn request. It is updated even when no window is present, so
   * getState reports the request rather than the window flag.
   */
  public boolean keepScreenOn;
  /**
   * The receiver registered for the current battery stream. It is null when no stream is active.
   */
  public BatteryReceiver receiver;
  public EventChannel statusEvents;
  public long lastPageTurnTime;
  public boolean volumeKeyPaging;

  public final void setImmersive(boolean enabled) {
    Window window;
    Activity activity = this.activity;
    if (activity == null || (window = activity.getWindow()) == null) {
      return;
    }
    // Drawing behind the system bars is enabled in both modes; only the bars' visibility depends
    // on enabled.
    WindowCompat.setDecorFitsSystemWindows(window, false);
    int sdk = Build.VERSION.SDK_INT;
    if (sdk >= Build.VERSION_CODES.P) {
      WindowManager.LayoutParams attributes = window.getAttributes();
      Integer cutoutMode;
      // Cutout mode "always" needs API 30; "short edges" is used on API 28 and 29. The attributes
      // are only rewritten when the mode differs.
      if (sdk >= Build.VERSION_CODES.R) {
        cutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
      } else if (sdk >= Build.VERSION_CODES.P) {
        cutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
      } else {
        cutoutMode = null;
      }
      int mode = cutoutMode.intValue();
      if (attributes.layoutInDisplayCutoutMode != mode) {
        attributes.layoutInDisplayCutoutMode = mode;
        window.setAttributes(attributes);
      }
    }
    if (sdk >= Build.VERSION_CODES.Q) {
      // From API 29, the system's contrast scrim behind the navigation bar is switched off.
      window.setNavigationBarContrastEnforced(false);
    }
    View decorView = window.getDecorView();
    SoftwareKeyboardControllerCompat keyboardController = new SoftwareKeyboardControllerCompat(decorView);
    int sdkInt = Build.VERSION.SDK_INT;
    // The insets controller implementation is chosen by API level: one for 35 and up, one for 30
    // to 34, and one for older releases.
    WindowInsetsControllerCompat.Impl insetsController;
    if (sdkInt >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
      insetsController = new WindowInsetsControllerCompat.Impl35(window, keyboardController);
    } else if (sdkInt >= Build.VERSION_CODES.R) {
      insetsController = new WindowInsetsControllerCompat.Impl30(window, keyboardController);
    } else {
      insetsController = new WindowInsetsControllerCompat.Impl20(window, keyboardController);
    }
    // Hidden bars reappear temporarily on an edge swipe instead of ending immersive mode.
    insetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    if (enabled) {
      insetsController.hide(WindowInsetsCompat.Type.systemBars());
      return;
    }
    insetsController.show(WindowInsetsCompat.Type.systemBars());
  }

  /**
   * Clears the screen-on state, leaves immersive mode and sets brightness to
   * BRIGHTNESS_OVERRIDE_NONE, which hands control back to the system setting.
   */
  public final void resetBrightness() {
    this.keepScreenOn = false;
    setImmersive(false);
    Activity activity = this.activity;
    if (activity != null) {
      Window window = activity.getWindow();
      if (window != null) {
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        window.setAttributes(attributes);
      }
    }
  }

  public final void unregisterBatteryReceiver() {
    Context context;
    BatteryReceiver batteryReceiver = this.receiver;
    // The receiver is unregistered only when both it and the context exist. The field is cleared
    // either way, so a second call does nothing.
    if (batteryReceiver != null && (context = this.context) != null) {
      context.unregisterReceiver(batteryReceiver);
    }
    this.receiver = null;
  }

  public static final Map readBatteryStatus(ReaderScreenPlugin plugin, Context context) {
    // Registering a null receiver for the sticky battery intent returns its last broadcast without
    // subscribing to later ones.
    Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    int level = batteryIntent != null ? batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : -1;
    int scale = batteryIntent != null ? batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1) : -1;
    Integer status = batteryIntent != null ? Integer.valueOf(batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)) : null;
    long time = System.currentTimeMillis();
    // The percentage uses integer division: level 45 of scale 50 gives 90. A missing level or a
    // non-positive scale gives null.
    Integer battery = level >= 0 && scale > 0 ? Integer.valueOf(level * 100 / scale) : null;
    // A full battery counts as charging.
    boolean charging = (status != null && status.intValue() == BatteryManager.BATTERY_STATUS_CHARGING) || (status != null && status.intValue() == BatteryManager.BATTERY_STATUS_FULL);
    Pair[] pairs = {new Pair("time", Long.valueOf(time)), new Pair("battery", battery), new Pair("charging", Boolean.valueOf(charging))};
    return MapsKt.mapOf(pairs);
  }

  private static void onControlCall(ReaderScreenPlugin plugin, MethodCall call, MethodChannel.Result result) {
    Window window;
    Object method = call.method;
    if ("getState".equals(method)) {
      result.success(MapsKt.mapOf(new Pair("keepScreenOn", Boolean.valueOf(plugin.keepScreenOn))));
    } else if ("setKeepScreenOn".equals(method)) {
      Object arguments = call.arguments;
      Map map = arguments instanceof Map ? (Map) arguments : null;
      Object enabledArgument = map != null ? map.get("enabled") : null;
      // A missing map, a missing key or a non-Boolean enabled value counts as false and turns
      // keep-screen-on off.
      boolean boolValue = enabledArgument instanceof Boolean ? ((Boolean) enabledArgument).booleanValue() : false;
      plugin.keepScreenOn = boolValue;
      Activity activity = plugin.activity;
      if (activity == null || (window = activity.getWindow()) == null) {
        result.success(null);
        return;
      }
      if (boolValue) {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      } else {
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      }
      result.success(null);
    } else {
      // Every other method goes to PlatformHandler kind 0 together with this plugin.
      new app.platform.PlatformHandler(0, plugin).onMethodCall(call, result);
    }
  }

  private static void onStatusListen(ReaderScreenPlugin plugin, FlutterPlugin.FlutterPluginBinding binding, EventChannel.EventSink events) {
    Context context = plugin.context;
    // Falls back to the binding's application context when the plugin's context has been cleared.
    if (context == null) {
      context = binding.getApplicationContext();
    }
    BatteryReceiver batteryReceiver = new BatteryReceiver(events, plugin);
    plugin.receiver = batteryReceiver;
    context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    // The first event is sent at once from the sticky intent, so a listener does not wait for the
    // next battery broadcast.
    events.success(readBatteryStatus(plugin, context));
  }

  @Override
  public void onAttachedToEngine(final FlutterPlugin.FlutterPluginBinding binding) {
    this.context = binding.getApplicationContext();
    BinaryMessenger messenger = binding.getBinaryMessenger();
    EventChannel eventChannel = new EventChannel(messenger, "example.wenku8/reader_status");
    eventChannel.setStreamHandler(new EventChannel.StreamHandler() {
      @Override
      public void onListen(Object arguments, EventChannel.EventSink events) {
        onStatusListen(ReaderScreenPlugin.this, binding, events);
      }

      @Override
      public void onCancel(Object arguments) {
        unregisterBatteryReceiver();
      }
    });
    this.statusEvents = eventChannel;
    MethodChannel methodChannel = new MethodChannel(messenger, "example.wenku8/reader_controls");
    methodChannel.setMethodCallHandler((call, result) -> onControlCall(this, call, result));
    this.controlChannel = methodChannel;
  }

  @Override
  public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    // The window is restored before the receiver and channels are dropped, so no screen changes
    // remain after the engine detaches.
    resetBrightness();
    unregisterBatteryReceiver();
    EventChannel eventChannel = this.statusEvents;
    if (eventChannel != null) {
      eventChannel.setStreamHandler(null);
    }
    this.statusEvents = null;
    this.context = null;
    MethodChannel methodChannel = this.controlChannel;
    if (methodChannel != null) {
      methodChannel.setMethodCallHandler(null);
    }
    this.controlChannel = null;
  }

  @Override
  public void onAttachedToActivity(ActivityPluginBinding binding) {
    this.activity = binding.getActivity();
  }

  @Override
  public void onDetachedFromActivity() {
    resetBrightness();
    this.activity = null;
  }

  @Override
  public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
    onAttachedToActivity(binding);
  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {
    // Configuration changes reuse the full detach and attach paths, so a rotation also resets
    // brightness, the system bars and the keepScreenOn field.
    onDetachedFromActivity();
  }
}
