// Stands in for media3's MediaCodecAudioRenderer under its obfuscated name (declaration only,
// library fragment).
package X;

public class O_2 extends V.g_2 {
}
