// Stands in for media3's DecoderCounters (the two counts MediaMetricsListener reads).
package androidx.media3.exoplayer;

public class DecoderCounters {
    public int droppedBufferCount;
    public int renderedOutputBufferCount;
}
