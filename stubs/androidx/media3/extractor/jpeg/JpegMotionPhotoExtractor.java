// Stands in for media3's JpegMotionPhotoExtractor (declaration only, library fragment).
package androidx.media3.extractor.jpeg;

import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.PositionHolder;

public final class JpegMotionPhotoExtractor implements Extractor {
    /**
     * All methods except release throw in this stub, whereas media3's extractor parses motion
     * photos.
     */
    @Override
    public void init(ExtractorOutput output) {
        throw new UnsupportedOperationException("media3 stand-in");
    }

    @Override
    public void seek(long position, long timeUs) {
        throw new UnsupportedOperationException("media3 stand-in");
    }

    @Override
    public int read(ExtractorInput input, PositionHolder seekPosition) {
        throw new UnsupportedOperationException("media3 stand-in");
    }

    @Override
    public boolean sniff(ExtractorInput input) {
        throw new UnsupportedOperationException("media3 stand-in");
    }

    @Override
    public void release() {
    }
}
