// Stands in for a media3 factory interface merged into b1.o_2 under its obfuscated name (declaration only, library fragment).
package c0;

public interface p_2 {
    l0.p_2 e(l value, i_2 source);

    l0.p_2 q();
}
