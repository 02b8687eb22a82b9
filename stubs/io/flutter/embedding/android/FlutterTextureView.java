package io.flutter.embedding.android;

import android.content.Context;
import android.view.TextureView;

/** Stand-in for the Flutter render view that draws into a TextureView; it draws nothing. */
public class FlutterTextureView extends TextureView {
    public FlutterTextureView(Context context) {
        super(context);
    }
}
