// Stands in for guava ImmutableList as a List (isEmpty, get).
package app.collect;

public interface ItemList {
    boolean isEmpty();

    Object get(int index);
}
