package j2;

import java.util.Set;

// Stands in for kotlin.collections.ArraysKt under its obfuscated name; each member hands on to it.
public final class g_2 {
    private g_2() {
    }

    /** toSet(array). */
    public static <T> Set<T> c0(T[] elements) {
        return kotlin.collections.ArraysKt.toSet(elements);
    }

    /**
     * joinToString on a byte array with the default-argument mask: bit 0 separator, 1 prefix,
     * 2 postfix, 5 transform (limit and truncated always take their defaults).
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static String a0(byte[] bytes, CharSequence separator, u2.l transform, int mask) {
        return kotlin.collections.ArraysKt.joinToString(bytes,
                (mask & 1) != 0 ? ", " : separator,
                "", "", -1, "...",
                (mask & 32) != 0 ? null : (kotlin.jvm.functions.Function1) transform);
    }
}
