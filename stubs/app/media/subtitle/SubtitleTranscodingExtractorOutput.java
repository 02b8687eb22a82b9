// Stands in for media3's SubtitleTranscodingExtractorOutput: the text track outputs by id (declaration only, library fragment).
package app.media.subtitle;

import android.util.SparseArray;

import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.SeekMap;
import androidx.media3.extractor.TrackOutput;

public class SubtitleTranscodingExtractorOutput implements ExtractorOutput {
    public final SparseArray<TrackState> textTrackOutputs = new SparseArray<>();

    /**
     * Both arguments are ignored and every method throws in this stub, unlike media3, which wraps
     * output and transcodes text tracks.
     */
    public SubtitleTranscodingExtractorOutput(ExtractorOutput output, SubtitleDecoderFactory subtitleDecoderFactory) {
    }

    @Override
    public TrackOutput track(int id, int type) {
        throw new UnsupportedOperationException("media3 stand-in");
    }

    @Override
    public void endTracks() {
        throw new UnsupportedOperationException("media3 stand-in");
    }

    @Override
    public void seekMap(SeekMap seekMap) {
        throw new UnsupportedOperationException("media3 stand-in");
    }
}
