// Stands in for androidx RecyclerView.ItemAnimator.
package app.recycler;

public abstract class RowAnimator {
}
