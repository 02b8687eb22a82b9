package plugin;

import android.content.Context;

/** Alias of FlutterPlugin.FlutterPluginBinding; the most-derived binding, made by the registry. */
public class EngineBinding extends W1.a_2 {
    public final Context applicationContext;
    public final messaging.Messenger messenger;

    public EngineBinding(Context applicationContext, io.flutter.embedding.engine.dart.DartExecutor messenger) {
        super(applicationContext, messenger);
        this.applicationContext = applicationContext;
        this.messenger = messenger;
    }
}
