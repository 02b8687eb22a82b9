// Stands in for a media3 interface merged into b1.o_2 under its obfuscated name (declaration only, library fragment).
package i0;

public interface m_2 {
    long f(long time);
}
