// Stands in for media3 Util.constrainValue.
package app.util;

public final class Util {
    public static long clamp(long value, long min, long max) {
        throw new UnsupportedOperationException("media3 stand-in");
    }
}
