/*
 * Reads one fixed 131072-byte block from the given TextChunkReader at the offset captured at
 * construction; the Long position argument is unboxed but otherwise ignored.
 */
package app.tts;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class ChunkReader implements Function2 {
    public final long offset;

    public ChunkReader(long offset) {
        this.offset = offset;
    }

    @Override
    public final Object invoke(Object target, Object position) {
        TextChunkReader textChunkReader = (TextChunkReader) target;
        ((Long) position).longValue();
        Intrinsics.checkNotNullParameter(textChunkReader, "file");
        return textChunkReader.readBytes(this.offset, 131072);
    }
}
