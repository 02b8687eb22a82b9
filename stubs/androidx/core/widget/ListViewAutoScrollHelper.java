// Stands in for androidx.core ListViewAutoScrollHelper.
package androidx.core.widget;

public class ListViewAutoScrollHelper {
    public androidx.appcompat.widget.DropDownListView view;
    public android.widget.ListView listView;
    public AutoScrollHelper.ClampedScroller scroller;
    public boolean running;
    public boolean needsReset;
    public boolean needsCancel;

    /**
     * Throws; androidx checks if the list scrolls.
     */
    public boolean shouldScroll() {
        throw new UnsupportedOperationException("androidx stand-in");
    }
}
