package engine;

import android.content.Context;

/** Alias of the Flutter engine stand-in (io.flutter.embedding.engine.FlutterEngine). */
public class FlutterEngine extends io.flutter.embedding.engine.FlutterEngine {
    public FlutterEngine(Context context) {
        super(context);
    }
}
