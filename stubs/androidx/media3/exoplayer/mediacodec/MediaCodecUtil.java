// Stands in for media3's MediaCodecUtil (declaration only, library fragment).
package androidx.media3.exoplayer.mediacodec;

import androidx.media3.common.Format;

public final class MediaCodecUtil {
    private MediaCodecUtil() {
    }

    /**
     * Always throws in this stub, while media3 returns an alternative MIME type for the format, or
     * null when there is none.
     */
    public static String getAlternativeCodecMimeType(Format format) {
        throw new UnsupportedOperationException("media3 stand-in");
    }

    public interface ScoreProvider {
        int getScore(Object decoderInfo);
    }

    public interface MediaCodecListCompat {
        android.media.MediaCodecInfo getCodecInfoAt(int index);

        int getCodecCount();

        boolean isFeatureRequired(String feature, android.media.MediaCodecInfo.CodecCapabilities capabilities);

        boolean isFeatureSupported(String feature, String mimeType, android.media.MediaCodecInfo.CodecCapabilities capabilities);

        boolean secureDecodersExplicit();
    }
}
