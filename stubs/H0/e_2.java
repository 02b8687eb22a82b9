// Stands in for media3's LoadErrorHandlingPolicy.LoadErrorInfo under its obfuscated name (declaration only, library fragment).
package H0;

import java.io.IOException;

public class e_2 {
    /** errorCount. */
    public int a;
    /** exception. */
    public IOException b;
}
