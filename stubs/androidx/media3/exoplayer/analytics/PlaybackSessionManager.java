// Stands in for media3's PlaybackSessionManager (declaration only, library fragment).
package androidx.media3.exoplayer.analytics;

import androidx.media3.exoplayer.source.MediaSource;

public interface PlaybackSessionManager {
    String getSessionForMediaPeriodId(Object timeline, MediaSource.MediaPeriodId mediaPeriodId);
}
