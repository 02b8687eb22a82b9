// Stands in for media3's MimeTypes under its obfuscated name (declaration only, library fragment).
package O;

public final class H {
    private H() {
    }

    /** normalizeMimeType. */
    public static String l(String mimeType) {
        throw new UnsupportedOperationException("media3 stand-in");
    }
}
