// Stands in for media3 MediaCodecInfo.
package app.codec;

public class DecoderEntry {
    public String mimeType;

    public boolean supportsFormat(app.core.Format format, boolean checkPerformance) {
        throw new UnsupportedOperationException("media3 stand-in");
    }
}
