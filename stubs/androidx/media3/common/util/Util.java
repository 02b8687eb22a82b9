// Stands in for media3's Util (declaration only, library fragment): SDK_INT and MANUFACTURER are
// the platform's.
package androidx.media3.common.util;

import android.os.Build;

public final class Util {
    public static final int SDK_INT = Build.VERSION.SDK_INT;
    public static final String MANUFACTURER = Build.MANUFACTURER;
    public static final byte[] EMPTY_BYTE_ARRAY = new byte[0];

    private Util() {
    }

    /**
     * Throws; media3 compares, two nulls equal.
     */
    public static boolean areEqual(Object first, Object second) {
        throw new UnsupportedOperationException("media3 stand-in");
    }

    /**
     * binarySearchFloor(array, value, inclusive, stayInBounds=true): the index of the last element
     * below value (or the first one equal to it when inclusive), and 0 when there is none.
     */
    public static int binarySearchFloor(long[] array, long value, boolean inclusive) {
        // Throws in this stub, unlike the media3 search described above.
        throw new UnsupportedOperationException("media3 stand-in");
    }

    public static long constrainValue(long value, long min, long max) {
        throw new UnsupportedOperationException("media3 stand-in");
    }

    public static String getTrackTypeString(int trackType) {
        throw new UnsupportedOperationException("media3 stand-in");
    }
}
