// Stands in for media3's DecoderInputBuffer under its obfuscated name: alias of decoder.DecoderInputBuffer.
package U;

public class f_2 extends decoder.DecoderInputBuffer {
    public f_2(int bufferReplacementMode) {
        super(bufferReplacementMode);
    }
}
