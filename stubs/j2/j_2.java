package j2;

import java.util.List;

// Stands in for kotlin.collections.CollectionsKt (CollectionsKt__CollectionsKt) under its obfuscated name.
public final class j_2 {
    private j_2() {
    }

    /** listOf(vararg elements). */
    public static List R(Object[] elements) {
        return kotlin.collections.CollectionsKt.listOf(elements);
    }

    /** lastIndex of a list. */
    public static int Q(List list) {
        return kotlin.collections.CollectionsKt.getLastIndex(list);
    }
}
