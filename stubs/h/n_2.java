// Stands in for androidx.appcompat's MenuPresenter.Callback under its obfuscated name (declaration only, library fragment).
package h;

public interface n_2 {
    /** onCloseMenu. */
    void c(i_2 menu, boolean allMenusAreClosing);

    /** onOpenSubMenu. */
    boolean t(i_2 subMenu);
}
