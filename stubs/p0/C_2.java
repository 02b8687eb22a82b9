// Stands in for media3's TrackOutput under its obfuscated name (declaration only, library fragment).
package p0;

public interface C_2 {
    /** format. */
    void d(O.r_2 format);

    /** sampleData. */
    void a(R.p_2 data, int length, int sampleDataPart);

    /** sampleMetadata; the last argument is the crypto data. */
    void b(long timeUs, int flags, int size, int offset, Object cryptoData);
}
