package embedding;

import android.app.Activity;

/** Alias of the engine's activity binding; the most-derived one, made by the registry. */
public class FlutterActivityBinding extends Q1.d_2 {
    public FlutterActivityBinding(Activity activity) {
        super(activity);
    }
}
