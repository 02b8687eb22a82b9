// Stands in for media3's ParserException (declaration only, library fragment).
package androidx.media3.common;

import java.io.IOException;

public class ParserException extends IOException {
    /**
     * Throws; media3 returns the new exception.
     */
    public static ParserException createForMalformedContainer(String message, Throwable cause) {
        throw new UnsupportedOperationException("media3 stand-in");
    }
}
