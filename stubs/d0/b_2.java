// Stands in for media3's SimpleDecoder under its obfuscated name (declaration only, library fragment).
package d0;

public abstract class b_2 {
    /** releaseOutputBuffer. */
    public abstract void k(U.g_2 outputBuffer);
}
