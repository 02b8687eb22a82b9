/*
 * Wraps another extractor so that its text tracks pass through a
 * SubtitleTranscodingExtractorOutput built from the decoder factory. init creates that output
 * wrapper and hands it to the delegate, and seek resets the decoder of every track the wrapper
 * holds before the delegate seeks. The remaining calls forward unchanged, so init must come first
 * for seek to have any decoders to reset.
 */
package app.media.subtitle;

import android.util.SparseArray;

import java.io.IOException;

import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.PositionHolder;
import androidx.media3.extractor.text.DefaultSubtitleParserFactory;

public final class DecodingExtractor implements Extractor {
    public final Extractor delegate;
    public final SubtitleDecoderFactory decoderFactory;
    /**
     * Null until init runs; seek skips the reset step while it is null.
     */
    public SubtitleTranscodingExtractorOutput output;

    public DecodingExtractor(Extractor delegate, DefaultSubtitleParserFactory subtitleDecoderFactory) {
        this.delegate = delegate;
        this.decoderFactory = subtitleDecoderFactory;
    }

    @Override
    public final Extractor getUnderlyingImplementation() {
        return this.delegate;
    }

    @Override
    public final void init(ExtractorOutput output) {
        // The delegate sees only the wrapper, so every track it creates goes through the
        // transcoding output.
        this.output = new SubtitleTranscodingExtractorOutput(output, this.decoderFactory);
        this.delegate.init(this.output);
    }

    @Override
    public final void seek(long position, long timeUs) {
        SubtitleTranscodingExtractorOutput current = this.output;
        if (current != null) {
            SparseArray<TrackState> sparseArray = current.textTrackOutputs;
            // Decoders are reset before the delegate moves, so no decoder state built from data
            // before the seek carries over into the new position.
            for (int i = 0; i < sparseArray.size(); i++) {
                SubtitleDecoder decoder = sparseArray.valueAt(i).decoder;
                if (decoder != null) {
                    decoder.reset();
                }
            }
        }
        this.delegate.seek(position, timeUs);
    }

    @Override
    public final int read(ExtractorInput input, PositionHolder seekMap) throws IOException {
        return this.delegate.read(input, seekMap);
    }

    @Override
    public final boolean sniff(ExtractorInput input) {
        return this.delegate.sniff(input);
    }

    @Override
    public final void release() {
        this.delegate.release();
    }
}
