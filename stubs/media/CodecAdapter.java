// Stands in for media3's MediaCodecAdapter (declaration only, library fragment).
package media;

public interface CodecAdapter {
}
