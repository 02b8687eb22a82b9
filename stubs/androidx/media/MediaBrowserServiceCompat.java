// Stands in for androidx.media's MediaBrowserServiceCompat.Result (declaration only, library fragment).
package androidx.media;

public class MediaBrowserServiceCompat {
    public static class Result {
        /**
         * Throws; androidx sends the result on.
         */
        public void sendResult(Object result) {
            throw new UnsupportedOperationException("androidx.media stand-in");
        }

        public void sendError(android.os.Bundle extras) {
            throw new UnsupportedOperationException("androidx.media stand-in");
        }
    }
}
