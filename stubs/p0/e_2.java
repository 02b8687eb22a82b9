// Stands in for a media3 interface merged into b1.o_2 under its obfuscated name (declaration only, library fragment).
package p0;

public interface e_2 {
    void n();

    void o();
}
