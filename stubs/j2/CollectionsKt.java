package j2;

// Stands in for kotlin.collections.CollectionsKt: collectionSizeOrDefault with the default of 10
// that Kotlin's collection mapping uses.
public final class CollectionsKt {
    private CollectionsKt() {
    }

    public static int collectionSizeOrDefault(Iterable<?> iterable) {
        return kotlin.collections.CollectionsKt.collectionSizeOrDefault(iterable, 10);
    }
}
