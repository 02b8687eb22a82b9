// Stands in for androidx appcompat ActionMenuPresenter.
package app.menu;

public class MenuController {
    public boolean dismiss() {
        throw new UnsupportedOperationException("androidx stand-in");
    }
}
