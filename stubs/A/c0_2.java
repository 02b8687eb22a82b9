// Stands in for androidx.core's WindowInsetsControllerCompat.Impl35 (as Impl30 for these calls).
package A;

import android.view.Window;

public class c0_2 extends b0_2 {
    public c0_2(Window window, q_2 softwareKeyboardController) {
        super(window, softwareKeyboardController);
    }
}
