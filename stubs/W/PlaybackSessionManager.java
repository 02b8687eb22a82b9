// Stands in for media3's PlaybackSessionManager (declaration only, library fragment).
package W;

public interface PlaybackSessionManager {
    /** getSessionForMediaPeriodId. */
    String c(Object timeline, h0.D_2 mediaPeriodId);
}
