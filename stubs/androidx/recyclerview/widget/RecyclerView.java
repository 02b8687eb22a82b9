// Stands in for androidx RecyclerView (its obfuscated item animator field N).
package androidx.recyclerview.widget;

public class RecyclerView {
    public app.recycler.RowAnimator N;
}
