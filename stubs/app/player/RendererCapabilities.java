// Stands in for media3 RendererCapabilities.
package app.player;

public interface RendererCapabilities {
    int supportsFormat(app.core.Format format);

    int getMixedTypeSupport();

    static int create(int formatSupport, int adaptiveSupport, int tunnelingSupport, int hardwareAccelerationSupport) {
        throw new UnsupportedOperationException("media3 stand-in");
    }
}
