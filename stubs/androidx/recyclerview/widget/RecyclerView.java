// Stands in for androidx RecyclerView (its item animator).
package androidx.recyclerview.widget;

public class RecyclerView {
    public ItemAnimator mItemAnimator;

    public abstract static class ItemAnimator {
    }
}
