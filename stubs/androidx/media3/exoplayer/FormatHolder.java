// Stands in for media3's FormatHolder (declaration only, library fragment).
package androidx.media3.exoplayer;

public final class FormatHolder {
    public void clear() {
    }
}
