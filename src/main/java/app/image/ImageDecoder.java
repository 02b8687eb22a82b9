package app.image;

import O.t_2;

import java.io.IOException;

import p0.m_2;
import p0.n_2;
import p0.o_2;
import p0.y_2;

/**
 * Forwards every m_2 call to the delegate chosen at construction. Kind picks the dispatch branch
 * and decides whether release reaches the delegate.
 */
public final class ImageDecoder implements m_2 {

    // 0 = PNG, 1 = BMP, 2 = JPEG
    public final int kind;
    public final m_2 delegate;

    /**
     * Kind 1 gets the BMP y_2 delegate. Any other kind, including 2, gets the PNG delegate but
     * keeps the kind it was given.
     */
    public ImageDecoder(int kind, byte marker) {
        this.kind = kind;
        switch (kind) {
            case 1:
                delegate = new y_2("image/bmp", 16973, 2);
                return;
            default:
                delegate = new y_2("image/png", 35152, 2);
                return;
        }
    }

    /**
     * Always kind 2. Bit 1 of flags selects the JPEG y_2 delegate; without it the delegate is
     * x0.a_2.
     */
    public ImageDecoder(int flags) {
        this.kind = 2;
        this.delegate = (flags & 1) != 0 ? new y_2("image/jpeg", 65496, 2) : new x0.a_2();
    }

    private void releasePng() {
    }

    private void releaseBmp() {
    }

    @Override
    public final void c(o_2 output) {
        switch (kind) {
            case 0:
                ((y_2) delegate).c(output);
                return;
            case 1:
                ((y_2) delegate).c(output);
                return;
            default:
                delegate.c(output);
                return;
        }
    }

    @Override
    public final void e(long position, long timeUs) {
        switch (kind) {
            case 0:
                ((y_2) delegate).e(position, timeUs);
                return;
            case 1:
                ((y_2) delegate).e(position, timeUs);
                return;
            default:
                delegate.e(position, timeUs);
                return;
        }
    }

    @Override
    public final int f(n_2 input, t_2 holder) throws IOException {
        switch (kind) {
            case 0:
                return ((y_2) delegate).f(input, holder);
            case 1:
                return ((y_2) delegate).f(input, holder);
            default:
                return delegate.f(input, holder);
        }
    }

    @Override
    public final boolean j(n_2 input) {
        switch (kind) {
            case 0:
                return ((y_2) delegate).j(input);
            case 1:
                return ((y_2) delegate).j(input);
            default:
                return delegate.j(input);
        }
    }

    @Override
    public final void release() {
        // Kinds 0 and 1 never release their y_2 delegate; only kind 2 forwards release.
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
