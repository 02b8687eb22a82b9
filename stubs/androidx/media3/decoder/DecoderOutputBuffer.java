// Stands in for media3's DecoderOutputBuffer (declaration only, library fragment).
package androidx.media3.decoder;

public abstract class DecoderOutputBuffer {
    public void clear() {
    }

    public abstract void release();
}
