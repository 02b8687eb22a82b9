// Stands in for media3's PlaybackException as MediaMetricsListener keeps it (declaration only, library fragment).
package androidx.media3.common;

public class PlaybackException {
}
