package app.tts;

import u2.p_2;
import v2.i_2;

/**
 * Reads a fixed 131072-byte chunk from the offset given at construction.
 */
public final class ChunkReader implements p_2 {
    public final long offset;

    public ChunkReader(long offset) {
        this.offset = offset;
    }

    @Override
    public final Object g(Object target, Object position) {
        TextChunkReader textChunkReader = (TextChunkReader) target;
        ((Long) position).longValue();
        i_2.e(textChunkReader, "file");
        // position is only unboxed: a null or non-Long argument throws, but its value is never
        // used.
        return textChunkReader.readBytes(this.offset, 131072);
    }
}
