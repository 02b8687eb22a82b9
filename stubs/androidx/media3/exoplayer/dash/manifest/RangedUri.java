// Stands in for media3's RangedUri (declarations only).
package androidx.media3.exoplayer.dash.manifest;

public class RangedUri {
    public final long start;
    public final long length;
    public final String referenceUri;

    /**
     * media3 takes referenceUri first, then start and length.
     */
    public RangedUri(long start, long length, String referenceUri) {
        this.start = start;
        this.length = length;
        this.referenceUri = referenceUri;
    }
}
