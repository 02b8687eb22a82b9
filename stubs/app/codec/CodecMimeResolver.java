// Stands in for media3 MediaCodecUtil.getAlternativeCodecMimeType.
package app.codec;

import androidx.media3.common.Format;

public final class CodecMimeResolver {
    public static String alternativeMimeType(Format format) {
        throw new UnsupportedOperationException("media3 stand-in");
    }
}
