package engine;

import android.content.Context;

/** Alias of the engine stand-in's plugin registry (FlutterEngineConnectionRegistry). */
public class PluginRegistry extends io.flutter.embedding.engine.FlutterEngineConnectionRegistry {
    public PluginRegistry(Context appContext, io.flutter.embedding.engine.FlutterEngine flutterEngine) {
        super(appContext, flutterEngine);
    }
}
