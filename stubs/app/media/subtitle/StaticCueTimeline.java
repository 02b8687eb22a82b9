// Stands in for media3's CuesWithTimingSubtitle (declaration only, library fragment).
package app.media.subtitle;

import java.util.List;

public final class StaticCueTimeline implements CueTimeline {
    public final List cuesWithTiming;

    public StaticCueTimeline(List cuesWithTiming) {
        this.cuesWithTiming = cuesWithTiming;
    }

    /**
     * All four methods throw in this stub, whereas media3 answers them from the list of timed
     * cues.
     */
    @Override
    public int getCueIndex(long timeUs) {
        throw new UnsupportedOperationException("media3 stand-in");
    }

    @Override
    public long getEventTime(int index) {
        throw new UnsupportedOperationException("media3 stand-in");
    }

    @Override
    public List getCues(long timeUs) {
        throw new UnsupportedOperationException("media3 stand-in");
    }

    @Override
    public int getEventTimeCount() {
        throw new UnsupportedOperationException("media3 stand-in");
    }
}
