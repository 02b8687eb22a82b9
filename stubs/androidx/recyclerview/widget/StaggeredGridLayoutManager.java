// Stands in for androidx StaggeredGridLayoutManager (checkForGaps).
package androidx.recyclerview.widget;

public class StaggeredGridLayoutManager {
    /**
     * Throws in this stub, unlike androidx, which checks the spans for gaps and returns a result.
     */
    public boolean checkForGaps() {
        throw new UnsupportedOperationException("androidx stand-in");
    }
}
