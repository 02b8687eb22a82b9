package app.tts;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import v2.i_2;
import v2.p_2;

public final class ByteCountingInputStream extends FilterInputStream {
    public final p_2 byteCounter;

    public ByteCountingInputStream(InputStream in, p_2 byteCounter) {
        super(in);
        this.byteCounter = byteCounter;
    }

    @Override
    public final int read(byte[] bytes, int offset, int length) throws IOException {
        i_2.e(bytes, "bytes");
        int read = super.read(bytes, offset, length);
        // Only positive counts are added, so -1 at end of stream and zero-length reads leave the
        // counter unchanged.
        if (read > 0) {
            this.byteCounter.a += (long) read;
        }
        return read;
    }
}
