package io.flutter.embedding.engine;

import android.app.Activity;

import java.util.HashSet;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.PluginRegistry;

/**
 * Stand-in for the engine's binding of its plugins to the attached activity. The registry creates
 * the most-derived alias of it, so every alias's cast holds.
 */
public class FlutterEngineActivityPluginBinding implements ActivityPluginBinding {
    public final Activity activity;
    public final HashSet<PluginRegistry.ActivityResultListener> activityResultListeners = new HashSet<>();
    public final HashSet<PluginRegistry.NewIntentListener> newIntentListeners = new HashSet<>();
    public final HashSet<PluginRegistry.RequestPermissionsResultListener> pluginListeners = new HashSet<>();

    public FlutterEngineActivityPluginBinding(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    /** Hands a result to the listeners until one takes it. */
    public boolean onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        boolean handled = false;
        for (PluginRegistry.ActivityResultListener listener : new HashSet<>(activityResultListeners)) {
            handled = listener.onActivityResult(requestCode, resultCode, data) || handled;
        }
        return handled;
    }

    public void onNewIntent(android.content.Intent intent) {
        for (PluginRegistry.NewIntentListener listener : new HashSet<>(newIntentListeners)) {
            listener.onNewIntent(intent);
        }
    }

    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean handled = false;
        for (PluginRegistry.RequestPermissionsResultListener listener : new HashSet<>(pluginListeners)) {
            handled = listener.onRequestPermissionsResult(requestCode, permissions, grantResults) || handled;
        }
        return handled;
    }
}
