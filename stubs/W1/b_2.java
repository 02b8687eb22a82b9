package W1;

/** Alias of FlutterPlugin whose callbacks take the W1.a_2 binding alias. */
public interface b_2 extends plugin.FlutterPlugin {
    void onAttachedToEngine(a_2 binding);

    void onDetachedFromEngine(a_2 binding);

    @Override
    default void onAttachedToEngine(FlutterPluginBinding binding) {
        onAttachedToEngine((a_2) binding);
    }

    @Override
    default void onDetachedFromEngine(FlutterPluginBinding binding) {
        onDetachedFromEngine((a_2) binding);
    }
}
