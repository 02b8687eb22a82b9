// Stands in for media3's MimeTypes (declaration only, library fragment).
package androidx.media3.common;

public final class MimeTypes {
    private MimeTypes() {
    }

    /**
     * Throws; media3 returns it normalized.
     */
    public static String normalizeMimeType(String mimeType) {
        throw new UnsupportedOperationException("media3 stand-in");
    }

    public static int getTrackType(String mimeType) {
        throw new UnsupportedOperationException("media3 stand-in");
    }
}
