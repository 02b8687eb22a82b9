// Stands in for media3's Loader.Loadable under its obfuscated name (declaration only, library fragment).
package l0;

import java.io.IOException;

public interface k_2 {
    /** load. */
    void b() throws IOException;

    /** cancelLoad. */
    void i();
}
