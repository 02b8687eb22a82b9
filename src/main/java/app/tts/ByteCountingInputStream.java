/*
 * Wraps a stream and adds the byte count returned by each array read to a shared Ref.LongRef, so
 * whoever holds that ref sees the running total of bytes passed through.
 */
package app.tts;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class ByteCountingInputStream extends FilterInputStream {
    public final Ref.LongRef byteCounter;

    public ByteCountingInputStream(InputStream in, Ref.LongRef byteCounter) {
        super(in);
        this.byteCounter = byteCounter;
    }

    @Override
    public final int read(byte[] bytes, int offset, int length) throws IOException {
        Intrinsics.checkNotNullParameter(bytes, "bytes");
        int read = super.read(bytes, offset, length);
        // End of stream (-1) and zero-byte reads leave the counter unchanged; a read returning 512
        // adds 512.
        if (read > 0) {
            this.byteCounter.element += (long) read;
        }
        return read;
    }
}
