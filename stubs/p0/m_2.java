// Stands in for media3's Extractor under its obfuscated name (declaration only, library fragment).
package p0;

import java.io.IOException;

public interface m_2 {
    /** getUnderlyingImplementation. */
    default m_2 b() {
        return this;
    }

    /** init. */
    void c(o_2 output);

    /** seek. */
    void e(long position, long timeUs);

    /** read. */
    int f(n_2 input, O.t_2 seekPosition) throws IOException;

    /** sniff. */
    boolean j(n_2 input);

    void release();
}
