// Stands in for media3's MediaCodecInfo: the codec's name and MIME type (declaration only,
// library fragment).
package androidx.media3.exoplayer.mediacodec;

import androidx.media3.common.Format;

public class MediaCodecInfo {
    public String name;
    public String mimeType;

    /**
     * Always throws in this stub, unlike media3, which returns whether the codec supports the
     * format's profile and level.
     */
    public boolean isCodecProfileAndLevelSupported(Format format, boolean checkPerformanceCapabilities) {
        throw new UnsupportedOperationException("media3 stand-in");
    }
}
