// Stands in for media3's MediaCodecAdapter under its obfuscated name (declaration only, library fragment).
package e0;

public interface i_2 {
}
