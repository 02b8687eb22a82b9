// Stands in for media3's SubtitleTranscodingTrackOutput (declaration only, library fragment).
package app.media.subtitle;

import androidx.media3.common.Format;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.extractor.TrackOutput;

public final class TrackState {
    public Format format;
    public ParsableByteArray scratch;
    public TrackOutput output;
    public SubtitleDecoder decoder;
}
