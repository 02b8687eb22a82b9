/*
 * Query interface for subtitle cues indexed by event time.
 */
package app.media.subtitle;

import java.util.List;

public interface CueTimeline {
    int getCueIndex(long timeUs);

    long getEventTime(int index);

    List getCues(long timeUs);

    int getEventTimeCount();
}
