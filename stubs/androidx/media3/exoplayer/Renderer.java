// Stands in for media3's Renderer (with PlayerMessage.Target), as the renderer implements it.
package androidx.media3.exoplayer;

import androidx.media3.common.Format;
import androidx.media3.common.Timeline;
import androidx.media3.common.util.Clock;
import androidx.media3.exoplayer.analytics.PlayerId;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.SampleStream;

public interface Renderer {
    MediaClock getMediaClock();

    RendererCapabilities getCapabilities();

    void stop();

    boolean isReady();

    boolean isEnded();

    int getTrackType();

    void setTimeline(Timeline timeline);

    String getName();

    boolean hasReadStreamToEnd();

    /**
     * Unlike media3, this and the other lifecycle methods declare no ExoPlaybackException.
     */
    void render(long positionUs, long elapsedRealtimeUs);

    void handleMessage(int messageType, Object message);

    void init(int index, PlayerId playerId, Clock clock);

    void disable();

    SampleStream getStream();

    int getState();

    void reset();

    void start();

    void replaceStream(Format[] formats, SampleStream stream, long startPositionUs, long offsetUs, MediaSource.MediaPeriodId mediaPeriodId);

    void setCurrentStreamFinal();

    void enable(RendererConfiguration configuration, Format[] formats, SampleStream stream, boolean joining, boolean mayRenderStartOfStream, long startPositionUs, long offsetUs, MediaSource.MediaPeriodId mediaPeriodId);

    /**
     * media3 declares IOException here; this stub declares none.
     */
    void maybeThrowStreamError();

    long getReadingPositionUs();

    void resetPosition(long positionUs);

    boolean isCurrentStreamFinal();
}
