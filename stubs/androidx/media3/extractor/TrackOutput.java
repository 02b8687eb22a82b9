// Stands in for media3's TrackOutput (declaration only, library fragment).
package androidx.media3.extractor;

import androidx.media3.common.Format;
import androidx.media3.common.util.ParsableByteArray;

public interface TrackOutput {
    void format(Format format);

    void sampleData(ParsableByteArray data, int length, int sampleDataPart);

    /** The last argument is the crypto data. */
    void sampleMetadata(long timeUs, int flags, int size, int offset, Object cryptoData);
}
