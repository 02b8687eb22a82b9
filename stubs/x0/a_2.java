// Stands in for media3's JpegMotionPhotoExtractor under its obfuscated name (declaration only, library fragment).
package x0;

import p0.m_2;
import p0.n_2;
import p0.o_2;

public final class a_2 implements m_2 {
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
