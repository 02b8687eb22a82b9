// Stands in for media3's CameraMotionListener (declaration only, library fragment).
package renderer;

public interface CameraMotionListener {
    void onCameraMotion(long timeUs, float[] rotation);

    void onCameraMotionReset();
}
