// Stands in for media3's Util under its obfuscated name (declaration only, library fragment): a = SDK_INT and c = MANUFACTURER are the platform's.
package R;

import android.os.Build;


public final class w_2 {
    /** SDK_INT. */
    public static final int a = Build.VERSION.SDK_INT;
    /** MANUFACTURER. */
    public static final String c = Build.MANUFACTURER;
    /** EMPTY_BYTE_ARRAY. */
    public static final byte[] f = new byte[0];

    private w_2() {
    }

    /** areEqual. */
    public static boolean a(Object first, Object second) {
        throw new UnsupportedOperationException("media3 stand-in");
    }

    /**
     * binarySearchFloor(array, value, inclusive, stayInBounds=true): the index of the last element
     * below value (or the first one equal to it when inclusive), and 0 when there is none.
     */
    public static int f(long[] array, long value, boolean inclusive) {
        throw new UnsupportedOperationException("media3 stand-in");
    }
}
