package plugin;

/** Alias of FlutterPlugin whose callbacks take the EngineBinding alias. */
public interface EnginePlugin extends FlutterPlugin {
    void onAttachedToEngine(EngineBinding binding);

    void onDetachedFromEngine(EngineBinding binding);

    @Override
    default void onAttachedToEngine(FlutterPluginBinding binding) {
        onAttachedToEngine((EngineBinding) binding);
    }

    @Override
    default void onDetachedFromEngine(FlutterPluginBinding binding) {
        onDetachedFromEngine((EngineBinding) binding);
    }
}
