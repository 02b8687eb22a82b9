// Stands in for media3's Util: alias of R.w_2 under the readable names.
package util;

public final class Util {
    public static final int SDK_INT = R.w_2.a;

    private Util() {
    }
}
