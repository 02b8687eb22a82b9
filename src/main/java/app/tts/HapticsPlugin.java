/*
 * Exposes device haptics to Flutter over one method channel. The capabilities method reports what
 * the vibrator and window support. The play method maps a named cue and a strength onto a view
 * haptic constant or a vibration. The activity comes from the lifecycle callbacks and the vibrator
 * is looked up lazily from it, so both are cleared together on detach. Unknown cues or strengths
 * get channel errors, while a missing window or a playback failure gets a false result.
 */
package app.tts;

import android.app.Activity;
import android.os.Build;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.provider.Settings;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.Window;

import java.util.Map;
import java.util.Objects;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class HapticsPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {
  public Activity activity;
  public MethodChannel channel;
  public Vibrator vibrator;

  /**
   * Caches the default vibrator on first use, fetched through VibratorManager from API 31 and
   * directly from the Vibrator service before that. A null lookup leaves the field null, so the
   * next call tries again.
   */
  public final Vibrator getVibrator(Activity activity) {
    if (this.vibrator == null) {
      Vibrator vibrator;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        VibratorManager vibratorManager = activity.getSystemService(VibratorManager.class);
        vibrator = vibratorManager != null ? vibratorManager.getDefaultVibrator() : null;
      } else {
        vibrator = activity.getSystemService(Vibrator.class);
      }
      this.vibrator = vibrator;
    }
    return this.vibrator;
  }

  // Handles the calls of the haptics channel.
  @Override
  public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
    Object arguments = call.arguments;
    String method = call.method;
    if (Objects.equals(method, "capabilities")) {
      Activity activity = this.activity;
      Vibrator vibrator = activity != null ? getVibrator(activity) : null;
      boolean hasVibrator = vibrator != null && vibrator.hasVibrator();
      boolean amplitude = vibrator != null && vibrator.hasAmplitudeControl();
      int sdk = Build.VERSION.SDK_INT;
      Boolean feedbackEnabled;
      // hapticFeedbackEnabled has three possible values. It is false when there is no activity,
      // window or decor view, or when the view has haptics disabled. It is null from API 33, where
      // the system setting is not read. Otherwise it is the system setting, which defaults to 1
      // (enabled).
      if (activity == null) {
        feedbackEnabled = Boolean.FALSE;
      } else {
        Window window = activity.getWindow();
        View decorView;
        if (window == null || (decorView = window.getDecorView()) == null || !decorView.isHapticFeedbackEnabled()) {
          feedbackEnabled = Boolean.FALSE;
        } else if (sdk >= Build.VERSION_CODES.TIRAMISU) {
          feedbackEnabled = null;
        } else {
          feedbackEnabled = Boolean.valueOf(Settings.System.getInt(activity.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 1) != 0);
        }
      }
      result.success(MapsKt.mapOf(
          new Pair("hasVibrator", Boolean.valueOf(hasVibrator)),
          new Pair("hasAmplitudeControl", Boolean.valueOf(amplitude)),
          new Pair("sdk", Integer.valueOf(sdk)),
          new Pair("hapticFeedbackEnabled", feedbackEnabled)));
      return;
    }
    if (!Objects.equals(method, "play")) {
      result.notImplemented();
      return;
    }
    // play accepts either a bare cue string or a map with cue and strength. A map without cue
    // leaves arguments as the map itself, which fails the string check, becomes an empty cue and
    // is answered with BAD_CUE.
    Map map = arguments instanceof Map ? (Map) arguments : null;
    if (map != null) {
      Object cueArgument = map.get("cue");
      if (cueArgument != null) {
        arguments = cueArgument;
      }
    }
    String cueText = arguments instanceof String ? (String) arguments : null;
    String cue = cueText == null ? "" : cueText;
    Object strengthArgument = map != null ? map.get("strength") : null;
    String strengthText = strengthArgument instanceof String ? (String) strengthArgument : null;
    String strength;
    // A missing or non-string strength becomes standard. A string other than strong, light or
    // standard yields BAD_STRENGTH.
    if (strengthText == null) {
      strength = "standard";
    } else {
      switch (strengthText) {
        case "strong":
        case "light":
        case "standard":
          strength = strengthText;
          break;
        default:
          strength = null;
          break;
      }
    }
    if (strength == null) {
      result.error("BAD_STRENGTH", "Unknown haptic strength", null);
      return;
    }
    int sdk = Build.VERSION.SDK_INT;
    Integer feedback;
    // The cue selects the view haptic constant used when amplitude control is absent. The cue and
    // strength strings are also passed unchanged to VibrationTask.
    switch (cue) {
      case "selection":
      case "action":
      case "detent":
      case "pageTurn":
      case "shelfStep":
        feedback = HapticFeedbackConstants.CLOCK_TICK;
        break;
      case "longPress":
        feedback = HapticFeedbackConstants.LONG_PRESS;
        break;
      case "success":
      case "warning":
        // CONFIRM and REJECT only exist from API 30, so older devices fall back to VIRTUAL_KEY.
        feedback = sdk >= Build.VERSION_CODES.R ? HapticFeedbackConstants.CONFIRM : HapticFeedbackConstants.VIRTUAL_KEY;
        break;
      case "error":
        feedback = sdk >= Build.VERSION_CODES.R ? HapticFeedbackConstants.REJECT : HapticFeedbackConstants.VIRTUAL_KEY;
        break;
      case "boundary":
        feedback = HapticFeedbackConstants.CONTEXT_CLICK;
        break;
      default:
        feedback = null;
        break;
    }
    if (feedback == null) {
      result.error("BAD_CUE", "Unknown haptic cue", null);
      return;
    }
    Activity activity = this.activity;
    Window window;
    View decorView;
    if (activity != null && (window = activity.getWindow()) != null) {
      decorView = window.getDecorView();
    } else {
      decorView = null;
    }
    // Without a focused, haptics-enabled window on an activity that is not finishing, nothing
    // plays, and the call answers false rather than an error.
    if (activity == null || activity.isFinishing() || decorView == null || !decorView.hasWindowFocus() || !decorView.isHapticFeedbackEnabled()) {
      result.success(Boolean.FALSE);
      return;
    }
    try {
      Boolean systemEnabled;
      if (sdk >= Build.VERSION_CODES.TIRAMISU) {
        systemEnabled = null;
      } else {
        systemEnabled = Boolean.valueOf(Settings.System.getInt(activity.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 1) != 0);
      }
      // Only an explicit false from the setting read before API 33 stops playback. The null used
      // on newer releases lets it proceed.
      if (Objects.equals(systemEnabled, Boolean.FALSE)) {
        result.success(Boolean.FALSE);
        return;
      }
      Vibrator vibrator = getVibrator(activity);
      boolean amplitudeControl = vibrator != null && vibrator.hasAmplitudeControl();
      VibrationTask vibrationTask = new VibrationTask(vibrator, cue, strength, amplitudeControl);
      boolean played;
      // With amplitude control, the vibration task is used alone. Otherwise the view haptic is
      // tried first, and the short-circuit || runs the vibration only when performHapticFeedback
      // returns false.
      if (amplitudeControl) {
        played = (Boolean) vibrationTask.invoke();
      } else {
        played = decorView.performHapticFeedback(feedback.intValue()) || (Boolean) vibrationTask.invoke();
      }
      result.success(Boolean.valueOf(played));
      return;
    } catch (RuntimeException e) {
      result.success(Boolean.FALSE);
      return;
    }
  }

  @Override
  public void onAttachedToActivity(ActivityPluginBinding binding) {
    this.activity = binding.getActivity();
  }

  @Override
  public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
    MethodChannel methodChannel = new MethodChannel(binding.getBinaryMessenger(), "example.wenku8_flutter/haptics");
    methodChannel.setMethodCallHandler(this);
    this.channel = methodChannel;
  }

  @Override
  public void onDetachedFromActivity() {
    // Clearing the vibrator together with the activity forces a fresh lookup from the next
    // activity.
    this.activity = null;
    this.vibrator = null;
  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {
    this.activity = null;
    this.vibrator = null;
  }

  @Override
  public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    MethodChannel methodChannel = this.channel;
    if (methodChannel != null) {
      methodChannel.setMethodCallHandler(null);
    }
    this.channel = null;
  }

  @Override
  public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
    this.activity = binding.getActivity();
  }
}
