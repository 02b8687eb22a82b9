// Stands in for media3's IndexSeekMap (declaration only, library fragment).
package androidx.media3.extractor;

public final class IndexSeekMap implements SeekMap {
    public final long durationUs;
    public final long[] positions;
    public final long[] timesUs;

    public IndexSeekMap(long durationUs, long[] positions, long[] timesUs) {
        this.durationUs = durationUs;
        this.positions = positions;
        this.timesUs = timesUs;
    }
}
