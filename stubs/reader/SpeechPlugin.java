// Stands in for a Flutter pub plugin of the generated registrant (speech); nothing in the app calls it, so it registers nothing.
package reader;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public final class SpeechPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
