package callbacks;

import app.tts.FrameRatePlugin;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;

import org.dalvalor.wenku8_flutter.ReaderActivity;

/**
 * Callbacks of the reader's helpers; kind picks the job. 1: the frame-rate controller's state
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
        switch (this.kind) {
            case 1: {
                ReaderActivity activity = (ReaderActivity) this.owner;
                FlutterEngine engine = activity.getFlutterEngine();
                FlutterPlugin plugin = engine != null ? engine.getPlugins().get(FrameRatePlugin.class) : null;
                if (plugin instanceof FrameRatePlugin) {
                    ((FrameRatePlugin) plugin).notifyChanged();
                }
                return;
            }
            default:
                throw new IllegalStateException("Unknown callback kind " + this.kind);
        }
    }
}
