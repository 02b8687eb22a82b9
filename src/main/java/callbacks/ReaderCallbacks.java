/*
 * Looks up the FrameRatePlugin on the owning reader activity's Flutter engine and calls
 * notifyChanged on it; nothing else is touched.
 */
package callbacks;

import app.tts.FrameRatePlugin;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;

import org.dalvalor.wenku8_flutter.ReaderActivity;

/**
 * Callbacks of the reader's helpers; kind 1, the one job here: the frame-rate controller's state
 * changed, which the frame_rate channel passes on to the Dart side.
 */
public final class ReaderCallbacks {
    public final int kind;
    public final Object owner;

    public ReaderCallbacks(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    public final void onStateChanged() {
        // owner must be a ReaderActivity; any other object makes this cast throw
        // ClassCastException.
        ReaderActivity activity = (ReaderActivity) this.owner;
        FlutterEngine engine = activity.getFlutterEngine();
        // With no attached engine or no registered FrameRatePlugin the lookup yields null,
        // instanceof then fails, and the change is dropped.
        FlutterPlugin plugin = engine != null ? engine.getPlugins().get(FrameRatePlugin.class) : null;
        if (plugin instanceof FrameRatePlugin) {
            ((FrameRatePlugin) plugin).notifyChanged();
        }
    }
}
