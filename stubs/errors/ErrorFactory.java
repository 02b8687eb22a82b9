// Stands in for media3's ParserException.createForMalformedContainer: a parse failure as an IOException (declaration only, library fragment).
package errors;

import java.io.IOException;

public final class ErrorFactory {
    private ErrorFactory() {
    }

    public static IOException withMessage(Throwable cause, String message) {
        throw new UnsupportedOperationException("media3 stand-in");
    }
}
