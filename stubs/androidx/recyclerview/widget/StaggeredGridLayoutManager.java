// Stands in for androidx StaggeredGridLayoutManager (obfuscated checkForGaps J).
package androidx.recyclerview.widget;

public class StaggeredGridLayoutManager {
    public boolean J() {
        throw new UnsupportedOperationException("androidx stand-in");
    }
}
