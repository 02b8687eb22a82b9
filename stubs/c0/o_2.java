// Stands in for an unidentified media3 class under its obfuscated name (declaration only, library fragment).
package c0;

public final class o_2 implements l0.p_2 {
    public final l value;
    public final i_2 source;

    public o_2(l value, i_2 source) {
        this.value = value;
        this.source = source;
    }
}
