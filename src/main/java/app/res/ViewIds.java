/*
 * Gives handlers the framework id of the activity's content view.
 */
package app.res;

/** View ids the platform handlers look up. contentRoot is the window's content view. */
public final class ViewIds {
    private ViewIds() {
    }

    public static final int contentRoot = android.R.id.content;
}
