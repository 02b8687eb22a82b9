package io.flutter.embedding.android;

import android.content.Context;
import android.view.View;

/** Stand-in for the Flutter render view that draws from images; it draws nothing. */
public class FlutterImageView extends View {
    public FlutterImageView(Context context) {
        super(context);
    }
}
