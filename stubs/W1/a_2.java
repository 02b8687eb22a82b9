package W1;

import android.content.Context;

/** Alias of FlutterPlugin.FlutterPluginBinding: a = application context, c = messenger. */
public class a_2 extends io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding {
    public final Context a;
    public final a2.f_2 c;

    public a_2(Context applicationContext, a2.f_2 messenger) {
        super(applicationContext, messenger);
        this.a = applicationContext;
        this.c = messenger;
    }
}
