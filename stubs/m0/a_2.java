// Stands in for media3's SntpClient under its obfuscated name (declaration only, library fragment).
package m0;

public final class a_2 {
    /** loaderLock. */
    public static final Object a = new Object();
    /** valueLock. */
    public static final Object b = new Object();
    /** isInitialized. */
    public static boolean c;
    /** elapsedRealtimeOffsetMs. */
    public static long d;

    private a_2() {
    }

    /** loadNtpTimeOffsetMs. */
    public static long a() {
        throw new UnsupportedOperationException("media3 stand-in");
    }
}
