// Stands in for androidx.core's SoftwareKeyboardControllerCompat, kept by the insets controller.
package androidx.core.view;

import android.view.View;

/**
 * Lacks androidx's show and hide.
 */
public final class SoftwareKeyboardControllerCompat {
    public final View view;

    public SoftwareKeyboardControllerCompat(View view) {
        this.view = view;
    }
}
