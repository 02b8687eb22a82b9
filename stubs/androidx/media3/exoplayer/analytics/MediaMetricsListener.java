// Stands in for media3's MediaMetricsListener (the fields its lambdas update).
package androidx.media3.exoplayer.analytics;

import java.util.HashMap;

import androidx.media3.common.PlaybackException;

public class MediaMetricsListener {
    public PlaybackSessionManager sessionManager;
    public final HashMap bandwidthTimeMs = new HashMap();
    public final HashMap bandwidthBytes = new HashMap();
    public int droppedFrames;
    public int playedFrames;
    public PlaybackException pendingPlayerError;
    public int ioErrorType;
}
