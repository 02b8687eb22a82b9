package P1;

import android.content.Context;

/** Alias of io.flutter.embedding.android.FlutterView. */
public class k_2 extends io.flutter.embedding.android.FlutterView {
    public k_2(Context context) {
        super(context);
    }
}
