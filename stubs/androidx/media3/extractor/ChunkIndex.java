// Stands in for media3's ChunkIndex: the chunks' sizes, offsets, durations and times.
package androidx.media3.extractor;

public class ChunkIndex implements SeekMap {
    public int length;
    public int[] sizes;
    public long[] offsets;
    public long[] durationsUs;
    public long[] timesUs;
}
