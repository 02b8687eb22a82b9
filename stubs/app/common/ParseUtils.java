// Stands in for media3 CueEncoder.encode (cues with their duration to bytes).
package app.common;

public final class ParseUtils {
    public static byte[] combine(Object cues, long durationUs) {
        throw new UnsupportedOperationException("media3 stand-in");
    }
}
