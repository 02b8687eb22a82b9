package p0;

// Stands in for media3's ChunkIndex under its obfuscated name: a = length, b = sizes, c = offsets,
// d = durationsUs, e = timesUs.
public class h_2 implements w_2 {
    public int a;
    public int[] b;
    public long[] c;
    public long[] d;
    public long[] e;
}
