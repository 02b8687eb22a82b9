// Stands in for media3's BaseRenderer (declaration only, library fragment): the lock guards the
// renderer capabilities listener.
package androidx.media3.exoplayer;

import androidx.media3.common.Format;
import androidx.media3.decoder.DecoderInputBuffer;

public abstract class BaseRenderer {
    public final Object lock = new Object();
    public RendererCapabilities.Listener rendererCapabilitiesListener;
    public final int trackType;
    public final FormatHolder formatHolder = new FormatHolder();
    public long lastResetPositionUs;

    public BaseRenderer(int trackType) {
        this.trackType = trackType;
    }

    /**
     * Throws; media3 tells whether reading reached the stream's end.
     */
    public final boolean hasReadStreamToEnd() {
        throw new UnsupportedOperationException("media3 stand-in");
    }

    /**
     * Throws; media3 reads a format or sample into the holders.
     */
    public final int readSource(FormatHolder formatHolder, DecoderInputBuffer buffer, int readFlags) {
        throw new UnsupportedOperationException("media3 stand-in");
    }

    public abstract void onDisabled();

    public abstract void onPositionReset(long positionUs, boolean joining);

    public abstract void onStreamChanged(Format[] formats, long startPositionUs, long offsetUs);

    public abstract int supportsFormat(Format format);

    public abstract String getName();

    public abstract void render(long positionUs, long elapsedRealtimeUs);

    public abstract void handleMessage(int messageType, Object message);

    public abstract boolean isReady();
}
