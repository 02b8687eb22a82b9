// Stands in for media3's RendererCapabilities and its Listener (declaration only, library fragment).
package androidx.media3.exoplayer;

import androidx.media3.common.Format;

public interface RendererCapabilities {
    int supportsFormat(Format format);

    int supportsMixedMimeTypeAdaptation();

    /**
     * Throws; media3 packs these into one int.
     */
    static int create(int formatSupport, int adaptiveSupport, int tunnelingSupport, int hardwareAccelerationSupport) {
        throw new UnsupportedOperationException("media3 stand-in");
    }

    interface Listener {
    }
}
