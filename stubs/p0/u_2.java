// Stands in for media3's IndexSeekMap under its obfuscated name (declaration only, library fragment).
package p0;

public final class u_2 implements w_2 {
    public final long durationUs;
    public final long[] positions;
    public final long[] timesUs;

    public u_2(long durationUs, long[] positions, long[] timesUs) {
        this.durationUs = durationUs;
        this.positions = positions;
        this.timesUs = timesUs;
    }
}
