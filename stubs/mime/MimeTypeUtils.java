// Stands in for media3's MimeTypes (declaration only, library fragment).
package mime;

public final class MimeTypeUtils {
    private MimeTypeUtils() {
    }

    public static int getTrackType(String mimeType) {
        throw new UnsupportedOperationException("media3 stand-in");
    }
}
