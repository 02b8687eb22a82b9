// Stands in for media3's Player (declaration only, library fragment).
package androidx.media3.common;

public interface Player {
    Timeline getCurrentTimeline();
}
