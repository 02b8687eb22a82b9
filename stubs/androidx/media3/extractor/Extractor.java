// Stands in for media3's Extractor (declaration only, library fragment).
package androidx.media3.extractor;

import java.io.IOException;

public interface Extractor {
    default Extractor getUnderlyingImplementation() {
        return this;
    }

    void init(ExtractorOutput output);

    void seek(long position, long timeUs);

    int read(ExtractorInput input, PositionHolder seekPosition) throws IOException;

    boolean sniff(ExtractorInput input);

    void release();
}
