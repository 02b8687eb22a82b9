// Stands in for androidx appcompat ActionMenuView (its presenter).
package androidx.appcompat.widget;

public class ActionMenuView {
    public ActionMenuPresenter mPresenter;
}
