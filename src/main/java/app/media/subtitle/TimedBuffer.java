/*
 * Decoder input buffer that also carries a timeUs value; bufferReplacementMode is passed on to
 * DecoderInputBuffer.
 */
package app.media.subtitle;

import androidx.media3.decoder.DecoderInputBuffer;

public class TimedBuffer extends DecoderInputBuffer {
    public long timeUs;

    public TimedBuffer(int bufferReplacementMode) {
        super(bufferReplacementMode);
    }
}
