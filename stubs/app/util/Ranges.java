// Stands in for kotlin.io.CloseableKt (closeFinally); it hands on to it.
package app.util;

public final class Ranges {
    private Ranges() {
    }

    public static void closeFinally(java.io.Closeable closeable, Throwable cause) {
        kotlin.io.CloseableKt.closeFinally(closeable, cause);
    }
}
