// Stands in for a Flutter pub plugin of the generated registrant (storage); nothing in the app calls it, so it registers nothing.
package reader;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public final class StoragePlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
