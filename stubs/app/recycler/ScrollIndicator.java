// Stands in for androidx RecyclerView FastScroller.
package app.recycler;

public class ScrollIndicator {
    public android.animation.ValueAnimator hideAnimator;
    public int animationState;
}
