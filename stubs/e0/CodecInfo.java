// Stands in for media3's MediaCodecInfo (the codec's name) (declaration only, library fragment).
package e0;

public class CodecInfo {
    /** name. */
    public String a;
}
