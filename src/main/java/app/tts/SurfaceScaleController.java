/*
 * Keeps a requested frame rate applied to a SurfaceView's surface across its lifecycle. The
 * constructor registers for holder callbacks, creation and size changes re-apply the stored value
 * with force, and destruction clears the cached applied value and the error; each callback then
 * notifies the owner.
 */
package app.tts;

import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import A.ValueHolder;

public final class SurfaceScaleController implements SurfaceHolder.Callback {
    public final ValueHolder scaleState = new ValueHolder(18, false);
    public float scale;
    public String lastError;

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        applyScale(scale, true);
        owner.notifyStateChanged();
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        // Clearing the cached value makes the forced apply below reach the new surface even when
        // the rate is unchanged.
        scaleState.value = null;
        applyScale(scale, true);
        owner.notifyStateChanged();
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        scaleState.value = null;
        lastError = null;
        owner.notifyStateChanged();
    }

    public final framerate.ReaderController owner;
    public final SurfaceView surfaceView;

    public SurfaceScaleController(framerate.ReaderController owner, SurfaceView surfaceView) {
        this.owner = owner;
        this.surfaceView = surfaceView;
        surfaceView.getHolder().addCallback(this);
    }

    public final void applyScale(float scale, boolean force) {
        // The call is skipped only when an earlier attempt recorded an error, the value is
        // unchanged and force is false.
        if (lastError != null && scale == this.scale && !force) return;

        this.scale = scale;
        Surface surface = surfaceView.getHolder().getSurface();
        // Below Android R the value is stored but never applied, since Surface.setFrameRate needs
        // API 30.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return;
        try {
            if (!surface.isValid()) {
                scaleState.value = null;
            } else {
                // The last applied rate is kept so an unchanged value is not set again.
                Float lastScale = scaleState.value;
                // Null means nothing is applied yet, e.g. after an invalid surface or an
                // exception; a 60f request after 60f sets nothing.
                if (lastScale == null || lastScale != scale) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        ApiHelper.setSurfaceFrameRate(surface, scale);
                    } else {
                        surface.setFrameRate(scale, Surface.FRAME_RATE_COMPATIBILITY_DEFAULT);
                    }
                    scaleState.value = scale;
                }
            }
            lastError = null;
        } catch (IllegalStateException exception) {
            scaleState.value = null;
            lastError = exception.getClass().getSimpleName();
        } catch (IllegalArgumentException exception) {
            scaleState.value = null;
            lastError = exception.getClass().getSimpleName();
        }
    }
}
