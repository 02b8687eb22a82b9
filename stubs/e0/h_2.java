// Stands in for media3's MediaCodecAdapter.Factory under its obfuscated name (declaration only, library fragment).
package e0;

import java.io.IOException;

public interface h_2 {
    /** createAdapter. */
    i_2 l(g_2 configuration) throws IOException;
}
