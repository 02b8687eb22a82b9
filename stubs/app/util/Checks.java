// Stands in for media3 Assertions.checkState.
package app.util;

public final class Checks {
    public static void checkState(boolean expression) {
        throw new UnsupportedOperationException("media3 stand-in");
    }
}
