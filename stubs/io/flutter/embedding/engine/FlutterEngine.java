package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

/**
 * Stand-in for the Flutter engine: no Dart VM, only the messenger that routes channel traffic and
 * the plugin registry. provider.AppContextProvider keeps one per process.
 */
public class FlutterEngine {
    public final DartExecutor dartExecutor;
    public final FlutterEngineConnectionRegistry pluginRegistry;

    public FlutterEngine(Context context) {
        dartExecutor = new DartExecutor();
        // Unlike the real engine, no generated plugins are registered here.
        pluginRegistry = new FlutterEngineConnectionRegistry(context.getApplicationContext(), this);
    }

    public io.flutter.embedding.engine.plugins.PluginRegistry getPlugins() {
        return pluginRegistry;
    }
}
