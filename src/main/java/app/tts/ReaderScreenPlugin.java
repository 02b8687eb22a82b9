package app.tts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import androidx.core.view.WindowCompat;

public final class ReaderScreenPlugin implements FlutterPlugin, ActivityAware {
  public Activity activity;
  public MethodChannel controlChannel;
  public Context context;
  public boolean keepScreenOn;
  public BatteryReceiver receiver;
  public EventChannel statusEvents;
  public long lastPageTurnTime;
  public boolean volumeKeyPaging;

  /**
   * Edge-to-edge window setup, plus hiding or showing the system bars. It does nothing without an
   * activity or window.
   */
  public final void setImmersive(boolean enabled) {
    Window window;
    Activity activity = this.activity;
    if (activity == null || (window = activity.getWindow()) == null) {
      return;
    }
    WindowCompat.setDecorFitsSystemWindows(window, false);
    int sdk = Build.VERSION.SDK_INT;
    if (sdk >= 28) {
      WindowManager.LayoutParams attributes = window.getAttributes();
      Integer numValueOf;
      // Cutout mode 3 needs API 30; 1 is used on API 28 and 29. The attributes are only rewritten
      // when the mode differs.
      if (sdk >= 30) {
        numValueOf = 3;
      } else if (sdk >= 28) {
        numValueOf = 1;
      } else {
        numValueOf = null;
      }
      int iIntValue = numValueOf.intValue();
      if (attributes.layoutInDisplayCutoutMode != iIntValue) {
        attributes.layoutInDisplayCutoutMode = iIntValue;
        window.setAttributes(attributes);
      }
    }
    if (sdk >= 29) {
      window.setNavigationBarContrastEnforced(false);
    }
    View decorView = window.getDecorView();
    A.q_2 insetter = new A.q_2(decorView);
    int sdkInt = Build.VERSION.SDK_INT;
    f1.a_2 windowLevelController;
    // The window controller is picked by SDK level: 35+, 30 to 34, or older.
    if (sdkInt >= 35) {
      windowLevelController = new A.c0_2(window, insetter);
    } else if (sdkInt >= 30) {
      windowLevelController = new A.b0_2(window, insetter);
    } else {
      windowLevelController = new A.a0_2(window, insetter);
    }
    windowLevelController.P();
    if (enabled) {
      windowLevelController.B();
      return;
    }
    windowLevelController.Q();
  }

  /**
   * Clears the screen-on state, leaves immersive mode and sets brightness to -1, which hands
   * control back to the system setting.
   */
  public final void resetBrightness() {
    this.keepScreenOn = false;
    setImmersive(false);
    Activity activity = this.activity;
    if (activity != null) {
      Window window = activity.getWindow();
      if (window != null) {
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.screenBrightness = -1.0f;
        window.setAttributes(attributes);
      }
    }
  }

  /**
   * The field is cleared even if there is no context to unregister with.
   */
  public final void unregisterBatteryReceiver() {
    Context it;
    BatteryReceiver batteryReceiver = this.receiver;
    if (batteryReceiver != null && (it = this.context) != null) {
      it.unregisterReceiver(batteryReceiver);
    }
    this.receiver = null;
  }

  public static final Map readBatteryStatus(ReaderScreenPlugin plugin, Context context) {
    // Registering a null receiver only returns the current sticky battery intent. All values fall
    // back to -1 or null if there is none.
    Intent intentRegisterReceiver = context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
    int level = intentRegisterReceiver != null ? intentRegisterReceiver.getIntExtra("level", -1) : -1;
    int scale = intentRegisterReceiver != null ? intentRegisterReceiver.getIntExtra("scale", -1) : -1;
    Integer status = intentRegisterReceiver != null ? Integer.valueOf(intentRegisterReceiver.getIntExtra("status", -1)) : null;
    long time = System.currentTimeMillis();
    // Percentage from level and scale, e.g. level 45 of scale 50 gives 90. A negative level or a
    // scale of 0 or less gives null.
    Integer battery = level >= 0 && scale > 0 ? Integer.valueOf(level * 100 / scale) : null;
    // status 2 is charging, 5 is full
    boolean charging = (status != null && status.intValue() == 2) || (status != null && status.intValue() == 5);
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
      // A missing or non-boolean "enabled" turns keep-screen-on off.
      boolean boolValue = enabledArgument instanceof Boolean ? ((Boolean) enabledArgument).booleanValue() : false;
      // The value is stored even without an activity, so getState reports it, but the window flag
      // is not applied until setKeepScreenOn is called again.
      plugin.keepScreenOn = boolValue;
      Activity activity = plugin.activity;
      if (activity == null || (window = activity.getWindow()) == null) {
        result.success(null);
        return;
      }
      if (boolValue) {
        // 128 is FLAG_KEEP_SCREEN_ON.
        window.addFlags(128);
      } else {
        window.clearFlags(128);
      }
      result.success(null);
    } else {
      new app.platform.PlatformHandler(0, plugin).onMethodCall(call, result);
    }
  }

  /**
   * Falls back to the binding's context if the plugin has none. The current status is sent at
   * once, without waiting for the next battery broadcast.
   */
  private static void onStatusListen(ReaderScreenPlugin plugin, FlutterPlugin.FlutterPluginBinding binding, EventChannel.EventSink events) {
    Context context = plugin.context;
    if (context == null) {
      context = binding.getApplicationContext();
    }
    BatteryReceiver batteryReceiver = new BatteryReceiver(events, plugin);
    plugin.receiver = batteryReceiver;
    context.registerReceiver(batteryReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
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
    // A configuration change also resets brightness, immersive mode and keepScreenOn. Reattaching
    // does not restore them.
    onDetachedFromActivity();
  }
}
