/*
 * Serves two unrelated callbacks from one class, and the constructor used decides which of accept
 * or invoke may be called, since each casts target to its own type. Built with a TrackState,
 * accept encodes a CueEvent's cues into bytes and writes them to that track's output as one
 * sample. Built with an EventTime, invoke adds a load's bytes and time to the per-session
 * bandwidth totals of a MediaMetricsListener. The timeUs and flags fields carry sample time and
 * flags in one role, and byte and millisecond amounts in the other.
 */
package app.media.subtitle;

import java.util.HashMap;

import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.ParsableByteArray;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.MediaMetricsListener;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.extractor.text.CueEncoder;

public final class ConsumerTask implements Consumer, ListenerSet.Event {
    /**
     * Holds either a TrackState or an EventTime; calling the method meant for the other role
     * throws ClassCastException.
     */
    public final Object target;
    public final long timeUs;
    public final int flags;

    public ConsumerTask(TrackState trackState, long timeUs, int flags) {
        this.target = trackState;
        this.timeUs = timeUs;
        this.flags = flags;
    }

    /**
     * The bitrate estimate is ignored. Here flags and timeUs hold the load time and the bytes
     * loaded, amounts to add, not sample fields.
     */
    public ConsumerTask(AnalyticsListener.EventTime source, int totalLoadTimeMs, long totalBytesLoaded, long bitrateEstimate) {
        this.target = source;
        this.flags = totalLoadTimeMs;
        this.timeUs = totalBytesLoaded;
    }

    // Adds both values to the totals kept under the source's key
    @Override
    public void invoke(Object obj) {
        AnalyticsListener.EventTime source = (AnalyticsListener.EventTime) this.target;
        MediaMetricsListener stats = (MediaMetricsListener) obj;
        HashMap bandwidthTimeMs = stats.bandwidthTimeMs;
        HashMap bandwidthBytes = stats.bandwidthBytes;
        MediaSource.MediaPeriodId id = source.mediaPeriodId;
        // Loads without a media period id are not counted at all. Example: with 1000 bytes already
        // stored for the session and 500 in this task, the stored total becomes 1500.
        if (id != null) {
            String key = stats.sessionManager.getSessionForMediaPeriodId(source.timeline, id);
            Long previousBytes = (Long) bandwidthBytes.get(key);
            Long previousTimeMs = (Long) bandwidthTimeMs.get(key);
            bandwidthBytes.put(key, Long.valueOf((previousBytes == null ? 0L : previousBytes.longValue()) + this.timeUs));
            bandwidthTimeMs.put(key, Long.valueOf((previousTimeMs != null ? previousTimeMs.longValue() : 0L) + this.flags));
        }
    }

    @Override
    public void accept(Object obj) {
        TrackState trackState = (TrackState) this.target;
        CueEvent cueEvent = (CueEvent) obj;
        // The track must have a format before any cue reaches it; the whole encoded cue list
        // becomes one sample of encoded.length bytes.
        Assertions.checkStateNotNull(trackState.format);
        byte[] encoded = CueEncoder.encode(cueEvent.cues, cueEvent.durationUs);
        ParsableByteArray scratch = trackState.scratch;
        scratch.getClass();
        scratch.reset(encoded, encoded.length);
        trackState.output.sampleData(scratch, encoded.length, 0);
        long startTimeUs = cueEvent.startTimeUs;
        long sampleTimeUs = this.timeUs;
        // With no start time in the event, the sample keeps this task's timeUs and the format must
        // use Long.MAX_VALUE as subsampleOffsetUs. With that offset the start is added to timeUs
        // (1,000,000 + 500,000 = 1,500,000); with any other offset timeUs is ignored and the
        // sample sits at start plus offset (500,000 + 200,000 = 700,000).
        if (startTimeUs == -9223372036854775807L) {
            Assertions.checkState(trackState.format.subsampleOffsetUs == Long.MAX_VALUE);
        } else if (trackState.format.subsampleOffsetUs == Long.MAX_VALUE) {
            sampleTimeUs += startTimeUs;
        } else {
            sampleTimeUs = startTimeUs + trackState.format.subsampleOffsetUs;
        }
        trackState.output.sampleMetadata(sampleTimeUs, this.flags, encoded.length, 0, null);
    }
}
