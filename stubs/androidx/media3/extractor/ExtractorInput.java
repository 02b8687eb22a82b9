// Stands in for media3's ExtractorInput (declaration only, library fragment). The data-source
// exceptions of read keep their obfuscated names (T).
package androidx.media3.extractor;

public interface ExtractorInput {
    long getLength();

    long getPosition();

    long getPeekPosition();

    int read(byte[] buffer, int offset, int length) throws T.B_2, T.a_2, T.d_2, T.q_2, T.t_2, T.x_2;

    void readFully(byte[] buffer, int offset, int length);

    boolean readFully(byte[] buffer, int offset, int length, boolean allowEndOfInput);

    int skip(int length);

    void skipFully(int length);

    int peek(byte[] buffer, int offset, int length);

    boolean peekFully(byte[] buffer, int offset, int length, boolean allowEndOfInput);

    void peekFully(byte[] buffer, int offset, int length);

    boolean advancePeekPosition(int length, boolean allowEndOfInput);

    void advancePeekPosition(int length);

    void resetPeekPosition();
}
