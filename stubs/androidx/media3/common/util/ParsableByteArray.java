// Stands in for media3's ParsableByteArray: a byte array read from a moving position (declaration
// only, library fragment).
package androidx.media3.common.util;

public class ParsableByteArray {
    public byte[] data = new byte[0];

    /**
     * Every method here throws; media3 reads and moves the position.
     */
    public final void reset(byte[] data, int limit) {
        throw new UnsupportedOperationException("media3 stand-in");
    }

    public final void setPosition(int position) {
        throw new UnsupportedOperationException("media3 stand-in");
    }

    public final int bytesLeft() {
        throw new UnsupportedOperationException("media3 stand-in");
    }

    public final int readUnsignedByte() {
        throw new UnsupportedOperationException("media3 stand-in");
    }

    public final void readBytes(byte[] buffer, int offset, int length) {
        throw new UnsupportedOperationException("media3 stand-in");
    }

    public final int readInt() {
        throw new UnsupportedOperationException("media3 stand-in");
    }
}
