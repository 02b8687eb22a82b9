// Stands in for media3 MediaCodecInfo.
package app.codec;

import androidx.media3.common.Format;

public class DecoderEntry {
    public String mimeType;

    public boolean supportsFormat(Format format, boolean checkPerformance) {
        throw new UnsupportedOperationException("media3 stand-in");
    }
}
