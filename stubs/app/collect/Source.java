// Stands in for guava ImmutableList.Builder (build).
package app.collect;

public class Source {
    public ItemList items() {
        throw new UnsupportedOperationException("guava stand-in");
    }
}
