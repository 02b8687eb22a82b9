// Stands in for the R8 outline of the API 30 call Surface.setFrameRate(rate, compatibility).
package A;

import android.view.Surface;

public final class Helpers {
    private Helpers() {
    }

    /** Compatibility 0 is Surface.FRAME_RATE_COMPATIBILITY_DEFAULT. */
    public static void setSurfaceFrameRate(Surface surface, float rate) {
        surface.setFrameRate(rate, 0);
    }
}
