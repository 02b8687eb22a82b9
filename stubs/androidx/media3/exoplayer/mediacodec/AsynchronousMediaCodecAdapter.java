// Stands in for media3's AsynchronousMediaCodecAdapter.Factory and its two thread suppliers
// (declaration only, library fragment).
package androidx.media3.exoplayer.mediacodec;

import java.io.IOException;

public final class AsynchronousMediaCodecAdapter {
    private AsynchronousMediaCodecAdapter() {
    }

    public static class Factory implements MediaCodecAdapter.Factory {
        public codec.CodecCallback callbackThreadSupplier;
        public codec.CodecCallback queueingThreadSupplier;

        /**
         * createAdapter always throws in this stub, unlike media3, whose factory builds an
         * asynchronous codec adapter.
         */
        @Override
        public MediaCodecAdapter createAdapter(MediaCodecAdapter.Configuration configuration) throws IOException {
            throw new UnsupportedOperationException("media3 stand-in");
        }
    }
}
