// Stands in for androidx appcompat ActionMenuPresenter.
package androidx.appcompat.widget;

public class ActionMenuPresenter {
    public boolean dismiss() {
        throw new UnsupportedOperationException("androidx stand-in");
    }
}
