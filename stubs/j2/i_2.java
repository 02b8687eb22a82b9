package j2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

// Stands in for kotlin.collections.CollectionsKt (CollectionsKt___CollectionsKt) under its obfuscated name.
public final class i_2 {
    private i_2() {
    }

    public static java.util.Set c0(Iterable elements) {
        return kotlin.collections.CollectionsKt.toSet(elements);
    }

    /**
     * joinToString with its default-argument mask: bit 0 separator, 1 prefix, 2 postfix, 5
     * transform; limit and truncated always take their defaults.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static String X(Iterable elements, CharSequence separator, CharSequence prefix, CharSequence postfix, u2.l transform, int mask) {
        return kotlin.collections.CollectionsKt.joinToString(elements,
                (mask & 1) != 0 ? ", " : separator,
                (mask & 2) != 0 ? "" : prefix,
                (mask & 4) != 0 ? "" : postfix,
                -1, "...",
                (mask & 32) != 0 ? null : (kotlin.jvm.functions.Function1) transform);
    }

    /** firstOrNull(): the first element, or null when there is none. */
    public static Object V(Iterable elements) {
        return kotlin.collections.CollectionsKt.firstOrNull(elements);
    }

    /** toList(). */
    public static List b0(Iterable elements) {
        return kotlin.collections.CollectionsKt.toList(elements);
    }

    /** plus(Collection, Iterable): the library builds the result as an ArrayList. */
    public static ArrayList Y(Collection first, Iterable second) {
        return (ArrayList) kotlin.collections.CollectionsKt.plus(first, second);
    }
}
