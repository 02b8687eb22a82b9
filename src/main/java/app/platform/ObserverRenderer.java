package app.platform;

import A.TimeoutRunnable;

import app.core.LegacyImportException;

import app.player.PositionClock;
import app.player.MediaRenderer;
import app.player.RendererCapabilities;
import app.player.CalendarModel;

import app.analytics.PlayerIdentity;

import app.source.KnownBookFiles;
import app.source.TextEncodingDetector;

import app.util.TimeSource;

import androidx.media3.common.util.Assertions;
import androidx.media3.common.Format;

/**
 * Renderer that renders nothing; it watches the playback position and notifies the owner
 * when a position that repeated at least three times finally moves on.
 */
public final class ObserverRenderer implements MediaRenderer, RendererCapabilities {
    public final PlayerController owner;
    /**
     * Starts at 0, so a run of position 0 counts from the first frame.
     */
    public long lastPositionUs = 0;
    public int repeatCount = 0;
    /**
     * Transitions are 0 to 1 in enable, 1 to 2 in start, 2 to 1 in stop and 1 to 0 in disable.
     * reset requires 0, and any other order fails the check.
     */
    public int state;
    public KnownBookFiles streamFormat;
    public boolean streamEnded;

    public ObserverRenderer(PlayerController owner) {
        this.owner = owner;
    }

    @Override
    public final PositionClock getClock() {
        return null;
    }

    @Override
    public final RendererCapabilities getCapabilities() {
        return this;
    }

    @Override
    public final void stop() {
        Assertions.checkState(this.state == 2);
        this.state = 1;
    }

    @Override
    public final boolean isReady() {
        // Always ready and always ended, because it has no media to render.
        return true;
    }

    @Override
    public final boolean isEnded() {
        return true;
    }

    @Override
    public final int supportsFormat(Format format) {
        return RendererCapabilities.create(0, 0, 0, 0);
    }

    @Override
    public final int getTrackType() {
        return -2;
    }

    @Override
    public final void onLegacyImport(LegacyImportException legacyImportException) {
    }

    @Override
    public final String getName() {
        return "ObserverRenderer";
    }

    @Override
    public final boolean hasReadToEnd() {
        return true;
    }

    @Override
    public final int getMixedTypeSupport() {
        return 0;
    }

    @Override
    public final void render(long positionUs, long elapsedUs) {
        // For positions 5,5,5,5,6, the count reaches 3 at the fourth 5, and the 6 posts the
        // callback. Two repeats reset without posting.
        if (positionUs == this.lastPositionUs) {
            this.repeatCount++;
        } else {
            if (this.repeatCount >= 3) {
                // Posting runs the callback on the owner's handler thread, not inside render.
                this.owner.handler.post(new TimeoutRunnable(1, this));
            }
            this.repeatCount = 0;
        }
        this.lastPositionUs = positionUs;
    }

    @Override
    public final void handleMessage(int type, Object payload) {
    }

    @Override
    public final void initialize(int index, PlayerIdentity playerIdentity, TimeSource timeSource) {
    }

    @Override
    public final void disable() {
        Assertions.checkState(this.state == 1);
        this.state = 0;
        this.streamFormat = null;
        this.streamEnded = false;
    }

    @Override
    public final KnownBookFiles getStream() {
        return this.streamFormat;
    }

    @Override
    public final int getState() {
        return this.state;
    }

    @Override
    public final void reset() {
        Assertions.checkState(this.state == 0);
    }

    @Override
    public final void start() {
        Assertions.checkState(this.state == 1);
        this.state = 2;
    }

    @Override
    public final void replaceStream(Format[] formats, KnownBookFiles knownBookFiles, long startPositionUs, long offsetUs, TextEncodingDetector textEncodingDetector) {
        // After setCurrentStreamFinal this check fails until resetTo clears the flag.
        Assertions.checkState(!this.streamEnded);
        this.streamFormat = knownBookFiles;
    }

    @Override
    public final void setCurrentStreamFinal() {
        this.streamEnded = true;
    }

    @Override
    public final void enable(CalendarModel calendarModel, Format[] formats, KnownBookFiles knownBookFiles, boolean joining, boolean mayRenderStartOfStream, long startPositionUs, long offsetUs, TextEncodingDetector textEncodingDetector) {
        Assertions.checkState(this.state == 0);
        this.state = 1;
        replaceStream(formats, knownBookFiles, startPositionUs, offsetUs, textEncodingDetector);
    }

    @Override
    public final void throwPendingError() {
    }

    @Override
    public final long getReadPositionUs() {
        return Long.MIN_VALUE;
    }

    @Override
    public final void resetTo(long positionUs) {
        this.streamEnded = false;
    }

    @Override
    public final boolean isCurrentStreamFinal() {
        return this.streamEnded;
    }
}
