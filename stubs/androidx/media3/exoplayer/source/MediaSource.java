// Stands in for media3's MediaSource.MediaPeriodId (declaration only, library fragment).
package androidx.media3.exoplayer.source;

public interface MediaSource {
    class MediaPeriodId {
    }
}
