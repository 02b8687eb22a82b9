// Stands in for media3 RendererCapabilities.
package app.player;

import androidx.media3.common.Format;

public interface RendererCapabilities {
    int supportsFormat(Format format);

    int getMixedTypeSupport();

    static int create(int formatSupport, int adaptiveSupport, int tunnelingSupport, int hardwareAccelerationSupport) {
        throw new UnsupportedOperationException("media3 stand-in");
    }
}
