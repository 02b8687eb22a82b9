// Stands in for media3's thread-supplier lambda of the asynchronous codec adapter factory (declaration only, library fragment).
package codec;

public class CodecCallback {
    public final int trackType;
    public final int kind;

    public CodecCallback(int trackType, int kind) {
        this.trackType = trackType;
        this.kind = kind;
    }
}
