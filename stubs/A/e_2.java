// Stands in for androidx.core's API 28 outline that sets WindowManager.LayoutParams.layoutInDisplayCutoutMode.
package A;

import android.view.WindowManager;

public final class e_2 {
    private e_2() {
    }

    public static void u(WindowManager.LayoutParams attributes, int mode) {
        attributes.layoutInDisplayCutoutMode = mode;
    }
}
