// Stands in for media3's BaseRenderer (declaration only, library fragment).
package renderer;

import playback.BookRepository;

import androidx.media3.common.Format;
import androidx.media3.decoder.DecoderInputBuffer;

public abstract class BaseRenderer {
    public final int trackType;
    public final BookRepository formatHolder = new BookRepository();
    public long lastResetPositionUs;

    public BaseRenderer(int trackType) {
        this.trackType = trackType;
    }

    public final boolean hasReadStreamToEnd() {
        throw new UnsupportedOperationException("media3 stand-in");
    }

    public final int readSource(BookRepository formatHolder, DecoderInputBuffer buffer, int readFlags) {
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
