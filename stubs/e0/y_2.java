// Stands in for media3's MediaCodecUtil.MediaCodecListCompat under its obfuscated name (declaration only, library fragment).
package e0;

import android.media.MediaCodecInfo;

public interface y_2 {
    /** getCodecInfoAt. */
    MediaCodecInfo d(int index);

    /** getCodecCount. */
    int h();

    /** isFeatureRequired. */
    boolean g(String feature, MediaCodecInfo.CodecCapabilities capabilities);

    /** isFeatureSupported. */
    boolean p(String feature, String mimeType, MediaCodecInfo.CodecCapabilities capabilities);

    /** secureDecodersExplicit. */
    boolean r();
}
