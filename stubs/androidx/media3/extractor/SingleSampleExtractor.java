// Stands in for media3's SingleSampleExtractor (declaration only, library fragment).
package androidx.media3.extractor;

public final class SingleSampleExtractor implements Extractor {
    public final String mimeType;
    public final int fileSignature;
    public final int fileSignatureLength;

    public SingleSampleExtractor(String mimeType, int fileSignature, int fileSignatureLength) {
        this.mimeType = mimeType;
        this.fileSignature = fileSignature;
        this.fileSignatureLength = fileSignatureLength;
    }

    /**
     * Every method but release throws in this stub, whereas media3's extractor sniffs the file
     * signature and reads the input as one sample.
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
