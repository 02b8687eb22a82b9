package P1;

import android.content.Context;

/** Alias of io.flutter.embedding.android.FlutterImageView. */
public class i_2 extends io.flutter.embedding.android.FlutterImageView {
    public i_2(Context context) {
        super(context);
    }
}
