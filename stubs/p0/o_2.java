// Stands in for media3's ExtractorOutput under its obfuscated name (declaration only, library fragment).
package p0;

public interface o_2 {
    /** track. */
    C_2 u(int id, int type);

    /** endTracks. */
    void m();

    /** seekMap. */
    void k(w_2 seekMap);
}
