// Stands in for androidx.media MediaBrowserServiceCompat.Result (e = sendResult, d = sendError).
package L;

public class e_2 {
    public void e(Object result) {
        throw new UnsupportedOperationException("androidx.media stand-in");
    }

    public void d(android.os.Bundle extras) {
        throw new UnsupportedOperationException("androidx.media stand-in");
    }
}
