// Stands in for media3's SimpleDecoder (declaration only, library fragment).
package androidx.media3.decoder;

public abstract class SimpleDecoder {
    public abstract void releaseOutputBuffer(DecoderOutputBuffer outputBuffer);
}
