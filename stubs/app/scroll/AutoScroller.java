// Stands in for androidx.core ListViewAutoScrollHelper.
package app.scroll;

public class AutoScroller {
    public app.menu.PopupListView view;
    public android.widget.ListView listView;
    public ScrollState scrollState;
    public boolean running;
    public boolean needsReset;
    public boolean needsCancel;

    public boolean shouldScroll() {
        throw new UnsupportedOperationException("androidx stand-in");
    }
}
