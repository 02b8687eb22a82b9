// Stands in for media3's DiscardingTrackOutput (declaration only, library fragment).
package androidx.media3.extractor;

import androidx.media3.common.Format;
import androidx.media3.common.util.ParsableByteArray;

public final class DiscardingTrackOutput implements TrackOutput {
    @Override
    public void format(Format format) {
    }

    /**
     * Does nothing in this stub, while media3 skips length bytes of data.
     */
    @Override
    public void sampleData(ParsableByteArray data, int length, int sampleDataPart) {
    }

    @Override
    public void sampleMetadata(long timeUs, int flags, int size, int offset, Object cryptoData) {
    }
}
