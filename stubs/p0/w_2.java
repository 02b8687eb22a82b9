// Stands in for media3's SeekMap under its obfuscated name (declaration only, library fragment).
package p0;

public interface w_2 {
}
