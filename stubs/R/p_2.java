// Stands in for media3's ParsableByteArray under its obfuscated name: a byte array read from a moving position (declaration only, library fragment).
package R;

public class p_2 {
    public byte[] data = new byte[0];

    /** reset(data, limit). */
    public final void D(byte[] data, int limit) {
        throw new UnsupportedOperationException("media3 stand-in");
    }
}
