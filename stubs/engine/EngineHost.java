package engine;

import android.content.Context;

/** Alias of the Flutter engine stand-in; the most-derived engine type, made by AppContextProvider. */
public class EngineHost extends FlutterEngine {
    public EngineHost(Context context) {
        super(context);
    }
}
