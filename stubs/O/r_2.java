// Stands in for media3's Format under its obfuscated name (declaration only, library fragment).
package O;

public final class r_2 {
    /** sampleMimeType. */
    public final String m;
    /** subsampleOffsetUs; Long.MAX_VALUE means sample-relative. */
    public final long r;

    public r_2(q_2 builder) {
        this.m = builder.l;
        this.r = Long.MAX_VALUE;
    }

    /** buildUpon. */
    public q_2 a() {
        q_2 builder = new q_2();
        builder.l = m;
        return builder;
    }
}
