// Stands in for media3's SynchronousMediaCodecAdapter and its Factory (declaration only, library
// fragment).
package androidx.media3.exoplayer.mediacodec;

import android.media.MediaCodec;

import java.io.IOException;

public class SynchronousMediaCodecAdapter implements MediaCodecAdapter {
    /**
     * The codec is ignored here, and the factory's createAdapter throws, while media3's adapter
     * wraps the codec it is given.
     */
    public SynchronousMediaCodecAdapter(MediaCodec codec) {
    }

    public static class Factory implements MediaCodecAdapter.Factory {
        public final int kind;

        public Factory(int kind) {
            this.kind = kind;
        }

        @Override
        public MediaCodecAdapter createAdapter(MediaCodecAdapter.Configuration configuration) throws IOException {
            throw new UnsupportedOperationException("media3 stand-in");
        }
    }
}
