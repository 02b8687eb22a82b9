// Stands in for androidx appcompat DropDownListView.
package androidx.appcompat.widget;

public class DropDownListView {
    public Object pendingRunnable;

    /**
     * Throws here; appcompat's DropDownListView handles the touch event.
     */
    public boolean onTouchEvent(android.view.MotionEvent event) {
        throw new UnsupportedOperationException("androidx stand-in");
    }

    public void postOnAnimation(Runnable action) {
        throw new UnsupportedOperationException("androidx stand-in");
    }

    public void drawableStateChanged() {
        throw new UnsupportedOperationException("androidx stand-in");
    }
}
