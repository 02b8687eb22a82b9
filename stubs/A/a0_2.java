// Stands in for androidx.core's WindowInsetsControllerCompat.Impl before API 30 (system UI visibility flags).
package A;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class a0_2 extends f1.a_2 {
    public final Window window;
    public final q_2 softwareKeyboardController;

    public a0_2(Window window, q_2 softwareKeyboardController) {
        this.window = window;
        this.softwareKeyboardController = softwareKeyboardController;
    }

    private void setFlag(int flag, boolean on) {
        View decorView = window.getDecorView();
        int visibility = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(on ? visibility | flag : visibility & ~flag);
    }

    @Override
    public void P() {
        setFlag(View.SYSTEM_UI_FLAG_IMMERSIVE, false);
        setFlag(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, true);
    }

    @Override
    public void B() {
        setFlag(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, true);
    }

    @Override
    public void Q() {
        setFlag(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, false);
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
