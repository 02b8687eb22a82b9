// Stands in for media3 MediaCodecUtil.getAlternativeCodecMimeType.
package app.codec;

public final class CodecMimeResolver {
    public static String alternativeMimeType(app.core.Format format) {
        throw new UnsupportedOperationException("media3 stand-in");
    }
}
