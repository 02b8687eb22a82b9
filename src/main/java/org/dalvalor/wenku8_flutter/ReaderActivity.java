/*
 * Hosts the Flutter reader UI in an edge-to-edge window and connects hardware keys and lifecycle
 * events to native helpers. When the ReaderScreenPlugin enables volume paging, volume keys become
 * page-turn calls on its control channel. The same window setup runs in onCreate, on configuration
 * change and on regaining focus: no system-window fitting, a display-cutout mode and no forced
 * navigation-bar contrast. A ReaderController is built in onCreate and started with display,
 * preference and layout listeners in onResume. It is stopped in onPause and onDestroy, and dropped
 * in onDestroy.
 */
package org.dalvalor.wenku8_flutter;

import callbacks.ReaderCallbacks;

import framerate.ReaderController;
import app.tts.ReaderScreenPlugin;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import androidx.core.view.WindowCompat;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.plugin.common.MethodChannel;

public final class ReaderActivity extends FlutterActivity {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Null before onCreate and after onDestroy; every method that uses it checks for null first.
     */
    public ReaderController readerController;

    @Override
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
        Intrinsics.checkNotNullParameter(keyEvent, "event");
        FlutterEngine flutterEngine = getFlutterEngine();
        PluginRegistry pluginRegistry;
        FlutterPlugin plugin;
        // A missing engine, a missing registry entry or a plugin of another type falls through to
        // default key handling.
        if (flutterEngine != null && (pluginRegistry = flutterEngine.getPlugins()) != null) {
            plugin = pluginRegistry.get(ReaderScreenPlugin.class);
        } else {
            plugin = null;
        }
        ReaderScreenPlugin readerScreenPlugin = plugin instanceof ReaderScreenPlugin ? (ReaderScreenPlugin) plugin : null;
        // While paging is on and the window has focus, both key-down and key-up of a volume key
        // are consumed, so the system volume does not change.
        if (readerScreenPlugin != null && readerScreenPlugin.volumeKeyPaging) {
            // Focus is checked on the plugin's own activity reference; when that reference is
            // unset, the key is not intercepted.
            Activity activity = readerScreenPlugin.activity;
            // Volume up and volume down turn pages.
            if (activity != null && activity.hasWindowFocus() && CollectionsKt.listOf(new Integer[]{KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN}).contains(keyEvent.getKeyCode())) {
                // A held key turns at most one page every 160 ms.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && (keyEvent.getRepeatCount() == 0 || keyEvent.getEventTime() - readerScreenPlugin.lastPageTurnTime >= 160L)) {
                    // The time is recorded before the channel check, so throttling applies even
                    // when no channel is set. Example: a press at 0 ms turns a page, repeats at 80
                    // and 150 ms are skipped, and a repeat at 170 ms turns one and becomes the new
                    // reference. A fresh press with repeat count 0 turns a page however soon it
                    // follows the last.
                    readerScreenPlugin.lastPageTurnTime = keyEvent.getEventTime();
                    MethodChannel channel = readerScreenPlugin.controlChannel;
                    if (channel != null) {
                        // Volume up sends -1 and volume down sends 1 as the page argument; no
                        // result callback is attached.
                        channel.invokeMethod("page", keyEvent.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP ? -1 : 1, null);
                        return true;
                    }
                }
                // Also reached for key-up, for throttled repeats and when the channel is null; the
                // key is swallowed without a page turn.
                return true;
            }
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        Intrinsics.checkNotNullParameter(configuration, "newConfig");
        super.onConfigurationChanged(configuration);
        Window window = getWindow();
        Intrinsics.checkNotNullExpressionValue(window, "getWindow(...)");
        // Lets content draw under the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false);
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Cutout mode "always" needs API 30; "short edges" is used on API 28 and 29.
            Integer cutoutMode;
            if (sdkInt >= Build.VERSION_CODES.R) {
                cutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
            } else if (sdkInt >= Build.VERSION_CODES.P) {
                cutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            } else {
                cutoutMode = null;
            }
            Intrinsics.checkNotNull(cutoutMode);
            int intValue = cutoutMode;
            // Attributes are written back only when the mode changes, which avoids a needless
            // window update.
            if (attributes.layoutInDisplayCutoutMode != intValue) {
                attributes.layoutInDisplayCutoutMode = intValue;
                window.setAttributes(attributes);
            }
        }
        if (sdkInt >= Build.VERSION_CODES.Q) {
            // Stops the system from adding a contrast scrim behind a transparent navigation bar on
            // API 29 and later.
            window.setNavigationBarContrastEnforced(false);
        }
        // Requests insets again so views see the new bars and cutout, then lets the controller
        // refresh.
        getWindow().getDecorView().requestApplyInsets();
        ReaderController readerController = this.readerController;
        if (readerController != null) {
            readerController.scheduleUpdate();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        Intrinsics.checkNotNullExpressionValue(window, "getWindow(...)");
        WindowCompat.setDecorFitsSystemWindows(window, false);
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Cutout mode "always" needs API 30; "short edges" is used on API 28 and 29.
            Integer cutoutMode;
            if (sdkInt >= Build.VERSION_CODES.R) {
                cutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
            } else if (sdkInt >= Build.VERSION_CODES.P) {
                cutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            } else {
                cutoutMode = null;
            }
            Intrinsics.checkNotNull(cutoutMode);
            int intValue = cutoutMode;
            if (attributes.layoutInDisplayCutoutMode != intValue) {
                attributes.layoutInDisplayCutoutMode = intValue;
                window.setAttributes(attributes);
            }
        }
        if (sdkInt >= Build.VERSION_CODES.Q) {
            window.setNavigationBarContrastEnforced(false);
        }
        // The controller is only built here; listener registration and start happen in onResume.
        this.readerController = new ReaderController(this, new ReaderCallbacks(1, this));
    }

    @Override
    public final void onDestroy() {
        ReaderController readerController = this.readerController;
        if (readerController != null) {
            readerController.stop();
        }
        // Nulling it after stop makes later focus and configuration callbacks skip the controller.
        this.readerController = null;
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        FlutterEngine flutterEngine = getFlutterEngine();
        ReaderScreenPlugin readerScreenPlugin = null;
        PluginRegistry pluginRegistry;
        FlutterPlugin plugin;
        if (flutterEngine != null && (pluginRegistry = flutterEngine.getPlugins()) != null) {
            plugin = pluginRegistry.get(ReaderScreenPlugin.class);
        } else {
            plugin = null;
        }
        if (plugin instanceof ReaderScreenPlugin) {
            readerScreenPlugin = (ReaderScreenPlugin) plugin;
        }
        if (readerScreenPlugin != null) {
            // Brightness is restored before the activity leaves the foreground, even if no
            // controller exists.
            readerScreenPlugin.resetBrightness();
        }
        ReaderController readerController = this.readerController;
        if (readerController != null) {
            readerController.stop();
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        ReaderController readerController = this.readerController;
        // The active flag guards against registering the same listeners twice across resumes.
        if (readerController != null && !readerController.getActive()) {
            readerController.setActive(true);
            // The controller itself acts as the display, preference and global-layout listener;
            // display events arrive on its own handler.
            readerController.getDisplayManager().registerDisplayListener(readerController, readerController.getHandler());
            readerController.getPreferences().registerOnSharedPreferenceChangeListener(readerController);
            readerController.getRootView().getViewTreeObserver().addOnGlobalLayoutListener(readerController);
            readerController.start();
            // Posting to the root view runs the refresh task later on the view's UI-thread queue
            // rather than inline.
            readerController.getRootView().post(readerController.getRefreshTask());
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only gaining focus reapplies the window setup and schedules a controller update; losing
        // focus changes nothing.
        if (hasFocus) {
            Window window = getWindow();
            Intrinsics.checkNotNullExpressionValue(window, "getWindow(...)");
            WindowCompat.setDecorFitsSystemWindows(window, false);
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                // Cutout mode "always" needs API 30; "short edges" is used on API 28 and 29.
                Integer cutoutMode;
                if (sdkInt >= Build.VERSION_CODES.R) {
                    cutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
                } else if (sdkInt >= Build.VERSION_CODES.P) {
                    cutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                } else {
                    cutoutMode = null;
                }
                Intrinsics.checkNotNull(cutoutMode);
                int intValue = cutoutMode;
                if (attributes.layoutInDisplayCutoutMode != intValue) {
                    attributes.layoutInDisplayCutoutMode = intValue;
                    window.setAttributes(attributes);
                }
            }
            if (sdkInt >= Build.VERSION_CODES.Q) {
                window.setNavigationBarContrastEnforced(false);
            }
            getWindow().getDecorView().requestApplyInsets();
            ReaderController readerController = this.readerController;
            if (readerController != null) {
                readerController.scheduleUpdate();
            }
        }
    }
}
