// Stands in for media3's Util (declaration only, library fragment): sdkInt = SDK_INT.
package app.network;

import android.os.Build;

public final class Util {
    public static final int sdkInt = Build.VERSION.SDK_INT;

    private Util() {
    }
}
