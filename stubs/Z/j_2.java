package Z;

// Stands in for media3's RangedUri under its obfuscated name (declarations only).
public class j_2 {
    public final long a;
    public final long b;
    public final String c;

    public j_2(long start, long length, String referenceUri) {
        this.a = start;
        this.b = length;
        this.c = referenceUri;
    }
}
