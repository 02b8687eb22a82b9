package a2;

/** Alias of PluginRegistry.NewIntentListener: b = onNewIntent. */
public interface s_2 extends io.flutter.plugin.common.PluginRegistry.NewIntentListener {
    boolean b(android.content.Intent intent);

    @Override
    default boolean onNewIntent(android.content.Intent intent) {
        return b(intent);
    }
}
