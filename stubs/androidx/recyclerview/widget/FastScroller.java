// Stands in for androidx RecyclerView FastScroller.
package androidx.recyclerview.widget;

public class FastScroller {
    public android.animation.ValueAnimator hideAnimator;
    public int animationState;
}
