package P1;

import android.content.Context;

/** Alias of io.flutter.embedding.android.FlutterSurfaceView. */
public class r_2 extends io.flutter.embedding.android.FlutterSurfaceView {
    public r_2(Context context) {
        super(context);
    }
}
