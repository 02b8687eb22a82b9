package messaging;

/** Alias of PluginRegistry.NewIntentListener. */
public interface IntentListener extends io.flutter.plugin.common.PluginRegistry.NewIntentListener {
}
