// Stands in for audio_service's mediaItemFromMap (obfuscated z1.l.c).
package z1;

public final class l {
    public static Object c(java.util.Map map) {
        // Always throws, whereas audio_service's mediaItemFromMap builds a media item from the
        // map.
        throw new UnsupportedOperationException("audio_service stand-in");
    }
}
