// Stands in for media3's Log: hands on to android.util.Log.
package platform;

public final class Logger {
    private Logger() {
    }

    public static void log(String tag, String message) {
        android.util.Log.d(tag, message);
    }
}
