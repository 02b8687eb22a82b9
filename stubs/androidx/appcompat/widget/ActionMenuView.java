// Stands in for androidx appcompat ActionMenuView (its obfuscated presenter field s).
package androidx.appcompat.widget;

public class ActionMenuView {
    public app.menu.MenuController s;
}
