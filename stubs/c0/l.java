// Stands in for an unidentified media3 value class under its obfuscated name (declaration only, library fragment).
package c0;

public final class l {
    public static final l l = new l();
}
