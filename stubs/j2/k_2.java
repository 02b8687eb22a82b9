package j2;

// Stands in for kotlin.collections.CollectionsKt (Iterables) under its obfuscated name; each member hands on to it.
public final class k_2 {
    private k_2() {
    }

    /** collectionSizeOrDefault(10). */
    public static int T(Iterable<?> iterable) {
        return kotlin.collections.CollectionsKt.collectionSizeOrDefault(iterable, 10);
    }
}
