// Stands in for media3's SntpClient (declaration only, library fragment).
package androidx.media3.exoplayer.util;

public final class SntpClient {
    public static final Object loaderLock = new Object();
    public static final Object valueLock = new Object();
    public static boolean isInitialized;
    public static long elapsedRealtimeOffsetMs;

    private SntpClient() {
    }

    /**
     * Throws in this stub instead of querying an NTP server as media3 does.
     */
    public static long loadNtpTimeOffsetMs() {
        throw new UnsupportedOperationException("media3 stand-in");
    }
}
