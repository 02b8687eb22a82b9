// Stands in for androidx appcompat Toolbar (its menu view).
package androidx.appcompat.widget;

public class Toolbar {
    public ActionMenuView mMenuView;
}
