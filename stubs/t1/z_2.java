// Stands in for Guava's ImmutableList.Builder under its obfuscated name (declaration only, library fragment).
package t1;

import java.util.List;

public final class z_2 {
    /** build. */
    public List f() {
        throw new UnsupportedOperationException("Guava stand-in");
    }
}
