// Stands in for media3's DecoderInputBuffer: sample data, its time and its flags (declaration only, library fragment).
package androidx.media3.decoder;

import java.nio.ByteBuffer;

public class DecoderInputBuffer {
    public final int bufferReplacementMode;
    public ByteBuffer data;
    public long timeUs;

    public DecoderInputBuffer(int bufferReplacementMode) {
        this.bufferReplacementMode = bufferReplacementMode;
    }

    /**
     * Throws; media3 empties the data and resets flags.
     */
    public void clear() {
        throw new UnsupportedOperationException("media3 stand-in");
    }

    public final boolean getFlag(int flag) {
        throw new UnsupportedOperationException("media3 stand-in");
    }

    public final void flip() {
        throw new UnsupportedOperationException("media3 stand-in");
    }
}
