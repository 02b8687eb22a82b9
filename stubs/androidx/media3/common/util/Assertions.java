// Stands in for media3's Assertions (declaration only, library fragment).
package androidx.media3.common.util;

public final class Assertions {
    private Assertions() {
    }

    /**
     * Throws even for true, where media3 returns normally.
     */
    public static void checkArgument(boolean expression) {
        throw new UnsupportedOperationException("media3 stand-in");
    }

    public static void checkState(boolean expression) {
        throw new UnsupportedOperationException("media3 stand-in");
    }

    public static <T> T checkStateNotNull(T reference) {
        throw new UnsupportedOperationException("media3 stand-in");
    }

    public static <T> T checkStateNotNull(T reference, Object errorMessage) {
        throw new UnsupportedOperationException("media3 stand-in");
    }
}
