// Stands in for media3's DefaultAnalyticsCollector: its player and its media period queue tracker.
package androidx.media3.exoplayer.analytics;

import com.google.common.collect.ImmutableList;

import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.exoplayer.source.MediaSource;

public class DefaultAnalyticsCollector {
    public MediaPeriodQueueTracker mediaPeriodQueueTracker;
    public Player player;

    public static class MediaPeriodQueueTracker {
        public Object mediaPeriodQueue;
        public Object playingMediaPeriod;
        public Object readingMediaPeriod;
        public Object currentPlayerMediaPeriod;
        public Object period;

        /**
         * Throws; media3 finds the queued period playing now.
         */
        public static Object findCurrentPlayerMediaPeriodInQueue(Player player, ImmutableList queue, MediaSource.MediaPeriodId playingPeriod, Timeline.Period period) {
            throw new UnsupportedOperationException("media3 stand-in");
        }

        /**
         * Throws; media3 maps tracked periods to timelines.
         */
        public void updateMediaPeriodTimelines(Object timeline) {
            throw new UnsupportedOperationException("media3 stand-in");
        }
    }
}
