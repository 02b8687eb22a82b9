// Stands in for media3's ExtractorInput under its obfuscated name (declaration only, library fragment).
package p0;

public interface n_2 {
    long getLength();

    long getPosition();

    /** getPeekPosition. */
    long y();

    int read(byte[] buffer, int offset, int length) throws T.B_2, T.a_2, T.d_2, T.q_2, T.t_2, T.x_2;

    void readFully(byte[] buffer, int offset, int length);

    /** readFully with allowEndOfInput. */
    boolean f(byte[] buffer, int offset, int length, boolean allowEndOfInput);

    /** skip. */
    int d(int length);

    /** skipFully. */
    void A(int length);

    /** peek. */
    int h(byte[] buffer, int offset, int length);

    /** peekFully with allowEndOfInput. */
    boolean v(byte[] buffer, int offset, int length, boolean allowEndOfInput);

    /** peekFully. */
    void z(byte[] buffer, int offset, int length);

    /** advancePeekPosition with allowEndOfInput. */
    boolean s(int length, boolean allowEndOfInput);

    /** advancePeekPosition. */
    void o(int length);

    /** resetPeekPosition. */
    void n();
}
