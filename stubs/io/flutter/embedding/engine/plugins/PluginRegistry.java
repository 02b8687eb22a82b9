package io.flutter.embedding.engine.plugins;

/** Stand-in for the Flutter engine's plugin registry. */
public interface PluginRegistry {
    /**
     * Unlike the real registry, nothing can be removed.
     */
    void add(FlutterPlugin plugin);

    boolean has(Class<? extends FlutterPlugin> pluginClass);

    FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass);
}
