/*
 * Supplies a renderer that produces no output; PlatformHandler.createRenderers adds it after the
 * default renderers, so the player calls its render() with the playback position on every pass.
 * Its lifecycle methods move a state field through 0 (disabled), 1 (enabled) and 2 (started) and
 * check each transition with Assertions.checkState. The calls must therefore come in the order
 * enable, start, stop, disable, and reset() only while disabled. A separate final-stream flag
 * gates replaceStream.
 */
package app.platform;

import A.TimeoutRunnable;

import androidx.media3.common.util.Assertions;
import androidx.media3.common.Format;

import androidx.media3.common.Timeline;
import androidx.media3.common.util.Clock;
import androidx.media3.exoplayer.MediaClock;
import androidx.media3.exoplayer.Renderer;
import androidx.media3.exoplayer.RendererCapabilities;
import androidx.media3.exoplayer.RendererConfiguration;
import androidx.media3.exoplayer.analytics.PlayerId;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.SampleStream;

/**
 * Renderer that renders nothing; it watches the playback position and notifies the owner
 * when a position that repeated at least three times finally moves on.
 */
public final class ObserverRenderer implements Renderer, RendererCapabilities {
    public final PlayerController owner;
    /**
     * Starts at 0, so a first render at position 0 already counts as a repeat.
     */
    public long lastPositionUs = 0;
    public int repeatCount = 0;
    /**
     * Starts at the default 0, the only state enable() accepts.
     */
    public int state;
    public SampleStream stream;
    public boolean streamEnded;

    public ObserverRenderer(PlayerController owner) {
        this.owner = owner;
    }

    @Override
    public final MediaClock getMediaClock() {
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
        // Reporting ready, and ended, at all times keeps this renderer from holding back the
        // player's ready or ended state.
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
        // -2 is C.TRACK_TYPE_NONE in Media3, so the renderer claims no real track type.
        return -2;
    }

    @Override
    public final void setTimeline(Timeline timeline) {
    }

    @Override
    public final String getName() {
        return "ObserverRenderer";
    }

    @Override
    public final boolean hasReadStreamToEnd() {
        return true;
    }

    @Override
    public final int supportsMixedMimeTypeAdaptation() {
        return 0;
    }

    @Override
    public final void render(long positionUs, long elapsedUs) {
        // Example: positions 100, 100, 100, 100, 200 raise repeatCount to 3 by the fourth call, so
        // the fifth call posts the task and resets the count. A change after fewer than three
        // repeats only resets the count.
        if (positionUs == this.lastPositionUs) {
            this.repeatCount++;
        } else {
            if (this.repeatCount >= 3) {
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
    public final void init(int index, PlayerId playerId, Clock clock) {
    }

    @Override
    public final void disable() {
        Assertions.checkState(this.state == 1);
        this.state = 0;
        this.stream = null;
        this.streamEnded = false;
    }

    @Override
    public final SampleStream getStream() {
        return this.stream;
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
    public final void replaceStream(Format[] formats, SampleStream stream, long startPositionUs, long offsetUs, MediaSource.MediaPeriodId mediaPeriodId) {
        // After setCurrentStreamFinal() no new stream is accepted until resetPosition() or
        // disable() clears the flag.
        Assertions.checkState(!this.streamEnded);
        this.stream = stream;
    }

    @Override
    public final void setCurrentStreamFinal() {
        this.streamEnded = true;
    }

    @Override
    public final void enable(RendererConfiguration configuration, Format[] formats, SampleStream stream, boolean joining, boolean mayRenderStartOfStream, long startPositionUs, long offsetUs, MediaSource.MediaPeriodId mediaPeriodId) {
        Assertions.checkState(this.state == 0);
        this.state = 1;
        replaceStream(formats, stream, startPositionUs, offsetUs, mediaPeriodId);
    }

    @Override
    public final void maybeThrowStreamError() {
    }

    @Override
    public final long getReadingPositionUs() {
        // Long.MIN_VALUE is Media3's C.TIME_END_OF_SOURCE, meaning everything has been read.
        return Long.MIN_VALUE;
    }

    @Override
    public final void resetPosition(long positionUs) {
        this.streamEnded = false;
    }

    @Override
    public final boolean isCurrentStreamFinal() {
        return this.streamEnded;
    }
}
