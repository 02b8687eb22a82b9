// Stands in for androidx.core's API 29 outline that turns off the navigation bar's contrast enforcement.
package compat;

import android.view.Window;

public final class WindowCompatHelper {
    private WindowCompatHelper() {
    }

    public static void disableContrastEnforcement(Window window) {
        window.setNavigationBarContrastEnforced(false);
    }
}
