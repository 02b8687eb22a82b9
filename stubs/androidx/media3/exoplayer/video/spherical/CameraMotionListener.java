// Stands in for media3's CameraMotionListener (declaration only, library fragment).
package androidx.media3.exoplayer.video.spherical;

public interface CameraMotionListener {
    void onCameraMotion(long timeUs, float[] rotation);

    void onCameraMotionReset();
}
