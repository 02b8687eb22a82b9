// Stands in for androidx appcompat Toolbar (its obfuscated menu view field a).
package androidx.appcompat.widget;

public class Toolbar {
    public ActionMenuView a;
}
