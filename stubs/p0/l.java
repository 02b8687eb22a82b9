// Stands in for media3's DiscardingTrackOutput under its obfuscated name (declaration only, library fragment).
package p0;

public final class l implements C_2 {
    @Override
    public void d(O.r_2 format) {
    }

    @Override
    public void a(R.p_2 data, int length, int sampleDataPart) {
    }

    @Override
    public void b(long timeUs, int flags, int size, int offset, Object cryptoData) {
    }
}
