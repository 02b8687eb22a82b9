// Stands in for androidx.core's SoftwareKeyboardControllerCompat, kept by the insets controller.
package A;

import android.view.View;

public final class q_2 {
    public final View view;

    public q_2(View view) {
        this.view = view;
    }
}
