package io.flutter.embedding.android;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for the Flutter view that holds the render surface; it draws nothing. */
public class FlutterView extends FrameLayout {
    public FlutterView(Context context) {
        super(context);
    }
}
