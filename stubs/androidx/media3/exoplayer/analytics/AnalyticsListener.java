// Stands in for media3's AnalyticsListener.EventTime: the timeline and the media period id.
package androidx.media3.exoplayer.analytics;

import androidx.media3.exoplayer.source.MediaSource;

public interface AnalyticsListener {
    class EventTime {
        public Object timeline;
        public MediaSource.MediaPeriodId mediaPeriodId;
    }
}
