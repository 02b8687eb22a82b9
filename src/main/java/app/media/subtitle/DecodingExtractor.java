package app.media.subtitle;

import android.util.SparseArray;

import java.io.IOException;

/**
 * Wraps another extractor and routes its output through a wrapper built with the decoder factory.
 */
public final class DecodingExtractor implements p0.m_2 {
    public final p0.m_2 delegate;
    public final SubtitleDecoderFactory decoderFactory;
    public SubtitleTranscodingExtractorOutput output;

    public DecodingExtractor(p0.m_2 delegate, A.m_2 subtitleDecoderFactory) {
        this.delegate = delegate;
        this.decoderFactory = subtitleDecoderFactory;
    }

    @Override
    public final p0.m_2 b() {
        return this.delegate;
    }

    @Override
    public final void c(p0.o_2 output) {
        // The wrapper is installed before the delegate initializes, so every track the delegate
        // opens goes through it.
        this.output = new SubtitleTranscodingExtractorOutput(output, this.decoderFactory);
        this.delegate.c(this.output);
    }

    @Override
    public final void e(long position, long timeUs) {
        SubtitleTranscodingExtractorOutput current = this.output;
        if (current != null) {
            SparseArray<TrackState> sparseArray = current.textTrackOutputs;
            // Every track decoder is reset before the delegate seeks, so no parser state crosses
            // the seek.
            for (int i = 0; i < sparseArray.size(); i++) {
                SubtitleDecoder decoder = sparseArray.valueAt(i).decoder;
                if (decoder != null) {
                    decoder.reset();
                }
            }
        }
        this.delegate.e(position, timeUs);
    }

    @Override
    public final int f(p0.n_2 input, O.t_2 seekMap) throws IOException {
        return this.delegate.f(input, seekMap);
    }

    @Override
    public final boolean j(p0.n_2 input) {
        return this.delegate.j(input);
    }

    @Override
    public final void release() {
        this.delegate.release();
    }
}
