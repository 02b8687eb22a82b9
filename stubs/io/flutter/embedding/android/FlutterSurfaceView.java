package io.flutter.embedding.android;

import android.content.Context;
import android.view.SurfaceView;

/** Stand-in for the Flutter render view that draws into a SurfaceView; it draws nothing. */
public class FlutterSurfaceView extends SurfaceView {
    public FlutterSurfaceView(Context context) {
        super(context);
    }
}
