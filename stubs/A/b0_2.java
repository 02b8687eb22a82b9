// Stands in for androidx.core's WindowInsetsControllerCompat.Impl30 (the platform's WindowInsetsController).
package A;

import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

public class b0_2 extends f1.a_2 {
    public final Window window;
    public final q_2 softwareKeyboardController;

    public b0_2(Window window, q_2 softwareKeyboardController) {
        this.window = window;
        this.softwareKeyboardController = softwareKeyboardController;
    }

    @Override
    public void P() {
        window.getInsetsController().setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }

    @Override
    public void B() {
        window.getInsetsController().hide(WindowInsets.Type.systemBars());
    }

    @Override
    public void Q() {
        window.getInsetsController().show(WindowInsets.Type.systemBars());
    }
}
