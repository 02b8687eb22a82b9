// Stands in for media3's MediaChunkIterator (declaration only, library fragment).
package androidx.media3.exoplayer.source.chunk;

public interface MediaChunkIterator {
    long getChunkStartTimeUs();

    long getChunkEndTimeUs();

    boolean next();
}
