// Stands in for media3's SubtitleTranscodingExtractorOutput: the text track outputs by id (declaration only, library fragment).
package app.media.subtitle;

import android.util.SparseArray;

public class SubtitleTranscodingExtractorOutput implements p0.o_2 {
    public final SparseArray<TrackState> textTrackOutputs = new SparseArray<>();

    public SubtitleTranscodingExtractorOutput(p0.o_2 output, SubtitleDecoderFactory subtitleDecoderFactory) {
    }

    @Override
    public p0.C_2 u(int id, int type) {
        throw new UnsupportedOperationException("media3 stand-in");
    }

    @Override
    public void m() {
        throw new UnsupportedOperationException("media3 stand-in");
    }

    @Override
    public void k(p0.w_2 seekMap) {
        throw new UnsupportedOperationException("media3 stand-in");
    }
}
