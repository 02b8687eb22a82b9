// Stands in for guava ImmutableList (copyOf).
package app.collect;

public class Lists {
    public static Lists copyOf(ItemList items) {
        throw new UnsupportedOperationException("guava stand-in");
    }
}
