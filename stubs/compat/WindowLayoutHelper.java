// Stands in for androidx.core's API 28 outline that sets WindowManager.LayoutParams.layoutInDisplayCutoutMode.
package compat;

import android.view.WindowManager;

public final class WindowLayoutHelper {
    private WindowLayoutHelper() {
    }

    public static void setCutoutMode(WindowManager.LayoutParams attributes, int mode) {
        attributes.layoutInDisplayCutoutMode = mode;
    }
}
