// Stands in for media3's UriUtil.resolveToUri and Assertions.checkStateNotNull (declaration only, library fragment).
package mediautil;

import android.net.Uri;

public final class UriHelper {
    private UriHelper() {
    }

    public static Uri resolveToUri(String baseUri, String referenceUri) {
        throw new UnsupportedOperationException("media3 stand-in");
    }

    public static <T> T checkStateNotNull(T reference, Object errorMessage) {
        throw new UnsupportedOperationException("media3 stand-in");
    }
}
