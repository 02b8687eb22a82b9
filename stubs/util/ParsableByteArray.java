// Stands in for media3's ParsableByteArray: alias of R.p_2 under the readable names (declaration only, library fragment).
package util;

public class ParsableByteArray extends R.p_2 {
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
