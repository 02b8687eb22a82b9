// Stands in for media3's Assertions under its obfuscated name (declaration only, library fragment).
package R;

public final class a_2 {
    private a_2() {
    }

    /** checkArgument. */
    public static void d(boolean expression) {
        throw new UnsupportedOperationException("media3 stand-in");
    }

    /** checkState. */
    public static void h(boolean expression) {
        throw new UnsupportedOperationException("media3 stand-in");
    }

    /** checkStateNotNull. */
    public static <T> T i(T reference) {
        throw new UnsupportedOperationException("media3 stand-in");
    }
}
