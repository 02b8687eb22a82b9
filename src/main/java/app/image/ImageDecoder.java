package app.image;

import java.io.IOException;

import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.PositionHolder;
import androidx.media3.extractor.SingleSampleExtractor;
import androidx.media3.extractor.jpeg.JpegMotionPhotoExtractor;

/**
 * Forwards every Extractor call to the delegate chosen at construction. Kind picks the dispatch branch
 * and decides whether release reaches the delegate.
 */
public final class ImageDecoder implements Extractor {

    // 0 = PNG, 1 = BMP, 2 = JPEG
    public final int kind;
    public final Extractor delegate;

    /**
     * Kind 1 gets the BMP SingleSampleExtractor delegate. Any other kind, including 2, gets the PNG delegate but
     * keeps the kind it was given.
     */
    public ImageDecoder(int kind, byte marker) {
        this.kind = kind;
        switch (kind) {
            case 1:
                delegate = new SingleSampleExtractor("image/bmp", 16973, 2);
                return;
            default:
                delegate = new SingleSampleExtractor("image/png", 35152, 2);
                return;
        }
    }

    /**
     * Always kind 2. Bit 1 of flags selects the JPEG SingleSampleExtractor delegate; without it the delegate is
     * JpegMotionPhotoExtractor.
     */
    public ImageDecoder(int flags) {
        this.kind = 2;
        this.delegate = (flags & 1) != 0 ? new SingleSampleExtractor("image/jpeg", 65496, 2) : new JpegMotionPhotoExtractor();
    }

    private void releasePng() {
    }

    private void releaseBmp() {
    }

    @Override
    public final void init(ExtractorOutput output) {
        switch (kind) {
            case 0:
                ((SingleSampleExtractor) delegate).init(output);
                return;
            case 1:
                ((SingleSampleExtractor) delegate).init(output);
                return;
            default:
                delegate.init(output);
                return;
        }
    }

    @Override
    public final void seek(long position, long timeUs) {
        switch (kind) {
            case 0:
                ((SingleSampleExtractor) delegate).seek(position, timeUs);
                return;
            case 1:
                ((SingleSampleExtractor) delegate).seek(position, timeUs);
                return;
            default:
                delegate.seek(position, timeUs);
                return;
        }
    }

    @Override
    public final int read(ExtractorInput input, PositionHolder holder) throws IOException {
        switch (kind) {
            case 0:
                return ((SingleSampleExtractor) delegate).read(input, holder);
            case 1:
                return ((SingleSampleExtractor) delegate).read(input, holder);
            default:
                return delegate.read(input, holder);
        }
    }

    @Override
    public final boolean sniff(ExtractorInput input) {
        switch (kind) {
            case 0:
                return ((SingleSampleExtractor) delegate).sniff(input);
            case 1:
                return ((SingleSampleExtractor) delegate).sniff(input);
            default:
                return delegate.sniff(input);
        }
    }

    @Override
    public final void release() {
        // Kinds 0 and 1 never release their SingleSampleExtractor delegate; only kind 2 forwards release.
        switch (kind) {
            case 0:
            case 1:
                break;
            default:
                delegate.release();
                break;
        }
    }
}
