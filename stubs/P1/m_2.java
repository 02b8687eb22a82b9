package P1;

import android.content.Context;

/** Alias of io.flutter.embedding.android.FlutterTextureView. */
public class m_2 extends io.flutter.embedding.android.FlutterTextureView {
    public m_2(Context context) {
        super(context);
    }
}
