// Stands in for media3's CeaDecoder under its obfuscated name (declaration only, library fragment).
package N0;

import java.util.ArrayDeque;

public abstract class j_2 {
    /** availableOutputBuffers. */
    public final ArrayDeque b = new ArrayDeque();
}
