// Stands in for media3's UriUtil.resolveToUri (declaration only, library fragment).
package androidx.media3.common.util;

import android.net.Uri;

public final class UriUtil {
    private UriUtil() {
    }

    /**
     * Throws; media3 resolves the reference.
     */
    public static Uri resolveToUri(String baseUri, String referenceUri) {
        throw new UnsupportedOperationException("media3 stand-in");
    }
}
