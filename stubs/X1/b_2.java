package X1;

/** Alias of ActivityPluginBinding. */
public interface b_2 extends io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding {
}
