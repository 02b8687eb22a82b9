package io.flutter.embedding.engine;

import android.app.Activity;

import java.util.HashSet;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.PluginRegistry;

/** Stand-in for the engine's binding of its plugins to the attached activity. */
public class FlutterEngineActivityPluginBinding implements ActivityPluginBinding {
    public final Activity activity;
    public final HashSet<PluginRegistry.ActivityResultListener> activityResultListeners = new HashSet<>();
    public final HashSet<PluginRegistry.NewIntentListener> newIntentListeners = new HashSet<>();
    public final HashSet<PluginRegistry.RequestPermissionsResultListener> permissionsResultListeners = new HashSet<>();

    /**
     * Unlike the engine's own binding, whose constructor also takes the activity's Lifecycle, this
     * one is built from the activity alone.
     */
    public FlutterEngineActivityPluginBinding(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void addActivityResultListener(PluginRegistry.ActivityResultListener listener) {
        activityResultListeners.add(listener);
    }

    @Override
    public void removeActivityResultListener(PluginRegistry.ActivityResultListener listener) {
        activityResultListeners.remove(listener);
    }

    @Override
    public void addOnNewIntentListener(PluginRegistry.NewIntentListener listener) {
        newIntentListeners.add(listener);
    }

    @Override
    public void removeOnNewIntentListener(PluginRegistry.NewIntentListener listener) {
        newIntentListeners.remove(listener);
    }

    @Override
    public void addRequestPermissionsResultListener(PluginRegistry.RequestPermissionsResultListener listener) {
        permissionsResultListeners.add(listener);
    }

    @Override
    public void removeRequestPermissionsResultListener(PluginRegistry.RequestPermissionsResultListener listener) {
        permissionsResultListeners.remove(listener);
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
        for (PluginRegistry.RequestPermissionsResultListener listener : new HashSet<>(permissionsResultListeners)) {
            handled = listener.onRequestPermissionsResult(requestCode, permissions, grantResults) || handled;
        }
        return handled;
    }
}
