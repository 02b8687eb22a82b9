// Stands in for media3's CuesWithTiming: a list of cues with its start time and duration.
package app.media.subtitle;

import java.util.List;

public final class CueEvent {
    public final List cues;
    public final long startTimeUs;
    public final long durationUs;

    public CueEvent(List cues, long startTimeUs, long durationUs) {
        this.cues = cues;
        this.startTimeUs = startTimeUs;
        this.durationUs = durationUs;
    }
}
