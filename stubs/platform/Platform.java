// Stands in for media3's Util (declaration only, library fragment): SDK_INT is the platform's.
package platform;

public final class Platform {
    public static final int SDK_INT = android.os.Build.VERSION.SDK_INT;

    private Platform() {
    }

    public static String trackTypeName(int trackType) {
        throw new UnsupportedOperationException("media3 stand-in");
    }
}
