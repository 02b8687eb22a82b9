// Stands in for media3's MediaClock (declaration only, library fragment).
package androidx.media3.exoplayer;

public interface MediaClock {
}
