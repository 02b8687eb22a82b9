// Stands in for media3's HttpDataSource.InvalidResponseCodeException under its obfuscated name (declaration only, library fragment).
package T;

import java.io.IOException;

public class v extends IOException {
    /** responseCode. */
    public int d;
}
