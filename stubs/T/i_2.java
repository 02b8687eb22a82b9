// Stands in for media3's DataSourceException under its obfuscated name (declaration only, library fragment).
package T;

import java.io.IOException;

public class i_2 extends IOException {
    public static int b;

    /** reason. */
    public int a;
}
