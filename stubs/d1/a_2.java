package d1;

import java.io.Closeable;

// Stands in for kotlin.io.CloseableKt under its obfuscated name: f = closeFinally; also h = kotlin.ranges' coerceIn and
// e = Guava's Ints.checkedCast (declaration only, library fragment).
public final class a_2 {
    private a_2() {
    }

    /** coerceIn(min, max). */
    public static int h(int value, int minimum, int maximum) {
        return kotlin.ranges.RangesKt.coerceIn(value, minimum, maximum);
    }

    public static void f(Closeable closeable, Throwable cause) {
        kotlin.io.CloseableKt.closeFinally(closeable, cause);
    }

    /** Guava's Ints.checkedCast. */
    public static int e(long value) {
        throw new UnsupportedOperationException("Guava stand-in");
    }
}
