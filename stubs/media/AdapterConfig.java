// Stands in for media3's MediaCodecAdapter.Configuration (declaration only, library fragment).
package media;

public class AdapterConfig {
    public Format format;

    /** media3's Format, with the one field read. */
    public static class Format {
        public String mimeType;
    }
}
