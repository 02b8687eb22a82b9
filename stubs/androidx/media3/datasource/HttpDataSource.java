// Stands in for media3's HttpDataSource exceptions (declaration only, library fragment).
package androidx.media3.datasource;

import java.io.IOException;

public interface HttpDataSource {
    class InvalidResponseCodeException extends IOException {
        public int responseCode;
    }

    class CleartextNotPermittedException extends IOException {
    }
}
