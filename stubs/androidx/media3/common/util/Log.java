// Stands in for media3's Log: hands on to android.util.Log.
package androidx.media3.common.util;

public final class Log {
    private Log() {
    }

    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }
}
