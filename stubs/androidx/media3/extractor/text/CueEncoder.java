// Stands in for media3's CueEncoder.encode: cues with their duration to bytes (declaration only, library fragment).
package androidx.media3.extractor.text;

public final class CueEncoder {
    private CueEncoder() {
    }

    /**
     * Always throws in this stub, unlike media3, which encodes the cues to bytes.
     */
    public static byte[] encode(Object cues, long durationUs) {
        throw new UnsupportedOperationException("media3 stand-in");
    }
}
