package activity;

/** Alias of ActivityPluginBinding. */
public interface ActivityBinding extends io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding {
}
