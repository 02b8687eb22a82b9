// Stands in for media3's Format.Builder under its obfuscated name (declaration only, library fragment).
package O;

public final class q_2 {
    /** sampleMimeType. */
    public String l;
    /** codecs. */
    public String i;
    /** cueReplacementBehavior. */
    public int F;
}
