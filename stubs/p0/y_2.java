// Stands in for media3's SingleSampleExtractor under its obfuscated name (declaration only, library fragment).
package p0;

public final class y_2 implements m_2 {
    public final String mimeType;
    public final int fileSignature;
    public final int fileSignatureLength;

    public y_2(String mimeType, int fileSignature, int fileSignatureLength) {
        this.mimeType = mimeType;
        this.fileSignature = fileSignature;
        this.fileSignatureLength = fileSignatureLength;
    }

    @Override
    public void c(o_2 output) {
        throw new UnsupportedOperationException("media3 stand-in");
    }

    @Override
    public void e(long position, long timeUs) {
        throw new UnsupportedOperationException("media3 stand-in");
    }

    @Override
    public int f(n_2 input, O.t_2 seekPosition) {
        throw new UnsupportedOperationException("media3 stand-in");
    }

    @Override
    public boolean j(n_2 input) {
        throw new UnsupportedOperationException("media3 stand-in");
    }

    @Override
    public void release() {
    }
}
