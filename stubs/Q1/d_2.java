package Q1;

import android.app.Activity;

/** Alias of the engine's activity binding: a = activity, d = new-intent listeners. */
public class d_2 extends io.flutter.embedding.engine.FlutterEngineActivityPluginBinding implements X1.b_2, activity.ActivityBinding {
    public final Object a;
    public final Object d;

    public d_2(Activity activity) {
        super(activity);
        this.a = activity;
        this.d = newIntentListeners;
    }
}
