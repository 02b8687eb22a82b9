// Stands in for androidx.core's WindowInsetsControllerCompat implementations: before API 30 they
// set the system UI visibility flags, from API 30 they use the platform's WindowInsetsController.
package androidx.core.view;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

public final class WindowInsetsControllerCompat {
    public static final int BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE;

    private WindowInsetsControllerCompat() {
    }

    public abstract static class Impl {
        public abstract void setSystemBarsBehavior(int behavior);

        public abstract void hide(int types);

        public abstract void show(int types);
    }

    public static class Impl20 extends Impl {
        public final Window window;
        public final SoftwareKeyboardControllerCompat softwareKeyboardController;

        public Impl20(Window window, SoftwareKeyboardControllerCompat softwareKeyboardController) {
            this.window = window;
            this.softwareKeyboardController = softwareKeyboardController;
        }

        private void setFlag(int flag, boolean on) {
            View decorView = window.getDecorView();
            int visibility = decorView.getSystemUiVisibility();
            decorView.setSystemUiVisibility(on ? visibility | flag : visibility & ~flag);
        }

        @Override
        public void setSystemBarsBehavior(int behavior) {
            // Other behavior values leave the flags unchanged here, whereas androidx also maps its
            // default and show-bars-by-touch behaviors onto the immersive flags.
            if (behavior == BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE) {
                setFlag(View.SYSTEM_UI_FLAG_IMMERSIVE, false);
                setFlag(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, true);
            }
        }

        @Override
        public void hide(int types) {
            if ((types & WindowInsetsCompat.Type.STATUS_BARS) != 0) {
                setFlag(View.SYSTEM_UI_FLAG_FULLSCREEN, true);
            }
            if ((types & WindowInsetsCompat.Type.NAVIGATION_BARS) != 0) {
                setFlag(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, true);
            }
        }

        @Override
        public void show(int types) {
            if ((types & WindowInsetsCompat.Type.STATUS_BARS) != 0) {
                setFlag(View.SYSTEM_UI_FLAG_FULLSCREEN, false);
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            if ((types & WindowInsetsCompat.Type.NAVIGATION_BARS) != 0) {
                setFlag(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, false);
            }
        }
    }

    public static class Impl30 extends Impl {
        public final Window window;
        public final SoftwareKeyboardControllerCompat softwareKeyboardController;

        public Impl30(Window window, SoftwareKeyboardControllerCompat softwareKeyboardController) {
            this.window = window;
            this.softwareKeyboardController = softwareKeyboardController;
        }

        private static int platformTypes(int types) {
            int platform = 0;
            if ((types & WindowInsetsCompat.Type.STATUS_BARS) != 0) {
                platform |= WindowInsets.Type.statusBars();
            }
            if ((types & WindowInsetsCompat.Type.NAVIGATION_BARS) != 0) {
                platform |= WindowInsets.Type.navigationBars();
            }
            if ((types & WindowInsetsCompat.Type.CAPTION_BAR) != 0) {
                platform |= WindowInsets.Type.captionBar();
            }
            if ((types & WindowInsetsCompat.Type.SYSTEM_OVERLAYS) != 0 && Build.VERSION.SDK_INT >= 34) {
                platform |= WindowInsets.Type.systemOverlays();
            }
            return platform;
        }

        @Override
        public void setSystemBarsBehavior(int behavior) {
            window.getInsetsController().setSystemBarsBehavior(behavior);
        }

        @Override
        public void hide(int types) {
            window.getInsetsController().hide(platformTypes(types));
        }

        @Override
        public void show(int types) {
            window.getInsetsController().show(platformTypes(types));
        }
    }

    /** As Impl30 for these calls. */
    public static class Impl35 extends Impl30 {
        public Impl35(Window window, SoftwareKeyboardControllerCompat softwareKeyboardController) {
            super(window, softwareKeyboardController);
        }
    }
}
