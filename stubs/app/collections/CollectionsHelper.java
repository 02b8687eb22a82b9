// Stands in for kotlin.collections.CollectionsKt (collectionSizeOrDefault); it hands on to it.
package app.collections;

public final class CollectionsHelper {
    private CollectionsHelper() {
    }

    public static int sizeOf(Iterable iterable) {
        return kotlin.collections.CollectionsKt.collectionSizeOrDefault(iterable, 10);
    }
}
