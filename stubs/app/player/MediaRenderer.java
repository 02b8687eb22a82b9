// Stands in for media3 Renderer (with PlayerMessage.Target), as the renderer implements it.
package app.player;

import app.analytics.PlayerIdentity;
import app.core.LegacyImportException;
import app.source.KnownBookFiles;
import app.source.TextEncodingDetector;
import app.util.TimeSource;

import androidx.media3.common.Format;

public interface MediaRenderer {
    PositionClock getClock();

    RendererCapabilities getCapabilities();

    void stop();

    boolean isReady();

    boolean isEnded();

    int getTrackType();

    void onLegacyImport(LegacyImportException timeline);

    String getName();

    boolean hasReadToEnd();

    void render(long positionUs, long elapsedUs);

    void handleMessage(int type, Object payload);

    void initialize(int index, PlayerIdentity playerId, TimeSource clock);

    void disable();

    KnownBookFiles getStream();

    int getState();

    void reset();

    void start();

    void replaceStream(Format[] formats, KnownBookFiles stream, long startPositionUs, long offsetUs, TextEncodingDetector mediaPeriodId);

    void setCurrentStreamFinal();

    void enable(CalendarModel configuration, Format[] formats, KnownBookFiles stream, boolean joining, boolean mayRenderStartOfStream, long startPositionUs, long offsetUs, TextEncodingDetector mediaPeriodId);

    void throwPendingError();

    long getReadPositionUs();

    void resetTo(long positionUs);

    boolean isCurrentStreamFinal();
}
