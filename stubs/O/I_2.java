// Stands in for media3's ParserException under its obfuscated name (declaration only, library fragment).
package O;

import java.io.IOException;

public class I_2 extends IOException {
    /** createForMalformedContainer, with the cause first. */
    public static I_2 a(Throwable cause, String message) {
        throw new UnsupportedOperationException("media3 stand-in");
    }
}
