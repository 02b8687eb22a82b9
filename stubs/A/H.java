// Stands in for androidx.core's API 29 outline that turns off the navigation bar's contrast enforcement.
package A;

import android.view.Window;

public final class H {
    private H() {
    }

    public static void u(Window window) {
        window.setNavigationBarContrastEnforced(false);
    }
}
