package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;

/**
 * Stand-in for the engine's plugin registry: plugins keyed by class, attached to the engine when
 * added, and handed the activity while one is attached.
 */
public class FlutterEngineConnectionRegistry implements PluginRegistry {
    public final HashMap<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new HashMap<>();
    public final FlutterPlugin.FlutterPluginBinding pluginBinding;
    public FlutterEngineActivityPluginBinding activityBinding;

    public FlutterEngineConnectionRegistry(Context appContext, FlutterEngine flutterEngine) {
        pluginBinding = new FlutterPlugin.FlutterPluginBinding(appContext, flutterEngine.dartExecutor);
    }

    @Override
    public void add(FlutterPlugin plugin) {
        if (has(plugin.getClass())) {
            return;
        }
        plugins.put(plugin.getClass(), plugin);
        plugin.onAttachedToEngine(pluginBinding);
        if (plugin instanceof ActivityAware && activityBinding != null) {
            ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
        }
    }

    @Override
    public boolean has(Class<? extends FlutterPlugin> pluginClass) {
        return plugins.containsKey(pluginClass);
    }

    @Override
    public FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass) {
        return plugins.get(pluginClass);
    }

    public void attachToActivity(Activity activity) {
        // The real registry remembers a config-change detach and then sends
        // onReattachedToActivityForConfigChanges; here only a binding still set counts, and
        // detachFromActivity(true) clears it, so after such a detach the next attach sends
        // onAttachedToActivity.
        boolean reattach = activityBinding != null;
        if (reattach) {
            detachFromActivity(true);
        }
        activityBinding = new FlutterEngineActivityPluginBinding(activity);
        for (FlutterPlugin plugin : new ArrayList<>(plugins.values())) {
            if (plugin instanceof ActivityAware) {
                if (reattach) {
                    ((ActivityAware) plugin).onReattachedToActivityForConfigChanges(activityBinding);
                } else {
                    ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
                }
            }
        }
    }

    public void detachFromActivity(boolean forConfigChanges) {
        if (activityBinding == null) {
            return;
        }
        for (FlutterPlugin plugin : new ArrayList<>(plugins.values())) {
            if (plugin instanceof ActivityAware) {
                if (forConfigChanges) {
                    ((ActivityAware) plugin).onDetachedFromActivityForConfigChanges();
                } else {
                    ((ActivityAware) plugin).onDetachedFromActivity();
                }
            }
        }
        activityBinding = null;
    }
}
