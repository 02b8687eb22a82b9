package messaging;

/** Alias of PluginRegistry.ActivityResultListener. */
public interface ResultListener extends io.flutter.plugin.common.PluginRegistry.ActivityResultListener {
}
