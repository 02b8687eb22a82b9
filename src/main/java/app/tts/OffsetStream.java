package app.tts;

import android.os.SystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * type selects the role. 0 is a file, with offset holding its length. 2 wraps a chunk table. 3 is
 * a bit-set node, with 64 bits in offset and the next node in delegate. 5 shifts a wrapped input's
 * positions by offset.
 */
public final class OffsetStream implements Y.i_2, p0.n_2, p0.o_2 {
    // Selects which of the merged roles this instance plays.
    public final int type;
    public long offset;
    public Object delegate;

    public OffsetStream(int type, long offset, Object delegate) {
        this.type = type;
        this.offset = offset;
        this.delegate = delegate;
    }

    public OffsetStream(p0.n_2 delegate, long offset) {
        this.type = 5;
        this.delegate = delegate;
        // Reported positions are the delegate's minus offset, so the delegate is expected to be at
        // or past offset already.
        R.a_2.d(delegate.getPosition() >= offset);
        this.offset = offset;
    }

    public OffsetStream(File file) {
        this.type = 0;
        long chunk = file.length();
        this.delegate = file;
        this.offset = chunk;
    }

    public OffsetStream(p0.h_2 chunk, long offset) {
        this.type = 2;
        this.delegate = chunk;
        this.offset = offset;
    }

    public OffsetStream(int type) {
        this.type = type;
        if (type == 3) {
            this.offset = 0L;
        }
    }

    /**
     * Counts set bits below bitIndex across the chain. With offset 0b1011 and bitIndex 2, the mask
     * is 0b11 and the result is 2.
     */
    public int countSetBitsBefore(int bitIndex) {
        OffsetStream next = (OffsetStream) this.delegate;
        if (next == null) {
            // Indices of 64 and above take the whole word. In Java, 1L << 64 equals 1, which would
            // make the mask 0.
            if (bitIndex >= 64) {
                return Long.bitCount(this.offset);
            }
            return Long.bitCount(this.offset & ((1L << bitIndex) - 1));
        }
        if (bitIndex < 64) {
            return Long.bitCount(this.offset & ((1L << bitIndex) - 1));
        }
        int nextLevel = next.countSetBitsBefore(bitIndex - 64);
        return Long.bitCount(this.offset) + nextLevel;
    }

    public boolean isBitSet(int bitIndex) {
        if (bitIndex >= 64) {
            if (((OffsetStream) this.delegate) == null) {
                // Reading a high bit allocates the missing nodes, so a query can grow the chain.
                delegate = new OffsetStream(3);
            }
            return ((OffsetStream) this.delegate).isBitSet(bitIndex - 64);
        }
        return (offset & (1L << bitIndex)) != 0;
    }

    public InputStream openInputStream() {
        try {
            return new FileInputStream((File) this.delegate);
        } catch (Throwable thrown) {
            // A FileNotFoundException escapes unchecked, since the method declares none.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Clears every word along the chain, not just this one.
     */
    public void resetPosition() {
        this.offset = 0L;
        OffsetStream next = (OffsetStream) this.delegate;
        if (next != null) {
            next.resetPosition();
        }
    }

    /**
     * The first error opens a 100 ms window, with offset reused as the deadline. Errors inside the
     * window are dropped. The first call at or past the deadline throws the stored error, with
     * that call's error suppressed. delegate is then cleared so the next error opens a fresh
     * window.
     */
    public void rememberError(Exception ex) {
        long now = SystemClock.elapsedRealtime();
        if (((Exception) this.delegate) == null) {
            delegate = ex;
            offset = 100 + now;
        }
        if (now < this.offset) {
            return;
        }
        Exception existing = (Exception) this.delegate;
        if (existing != ex) {
            existing.addSuppressed(ex);
        }
        Exception error = (Exception) this.delegate;
        delegate = null;
        throw sneakyThrow(error);
    }

    @Override
    public long g(long timeUs, long positionUs) {
        return 0L;
    }

    @Override
    public long j(long timeUs, long positionUs) {
        return -9223372036854775807L;
    }

    @Override
    public void k(p0.w_2 seekMap) {
        ((p0.o_2) this.delegate).k(new x0.c_2(this, seekMap, seekMap));
    }

    @Override
    public void m() { ((p0.o_2) this.delegate).m(); }

    @Override
    public void n() { ((p0.n_2) this.delegate).n(); }

    @Override
    public void o(int bytes) { ((p0.n_2) this.delegate).o(bytes); }

    @Override
    public boolean p() {
        return true;
    }

    @Override
    public long r() {
        return 0L;
    }

    @Override
    public String toString() {
        if (this.type != 3) {
            return super.toString();
        }
        if (((OffsetStream) this.delegate) == null) {
            return Long.toBinaryString(this.offset);
        }
        // Higher words print first, so a first word of 5 with a next word of 1 reads "1xx101".
        return this.delegate.toString() + "xx" + Long.toBinaryString(this.offset);
    }

    @Override
    public p0.C_2 u(int id, int type) { return ((p0.o_2) this.delegate).u(id, type); }

    @Override
    public long y() {
        return ((p0.n_2) this.delegate).y() - this.offset;
    }

    @Override
    public long getLength() {
        return ((p0.n_2) this.delegate).getLength() - this.offset;
    }

    @Override
    public long w(long positionUs) {
        return ((p0.h_2) this.delegate).a;
    }

    @Override
    public long x(long timeUs, long positionUs) {
        return ((p0.h_2) this.delegate).a;
    }

    @Override
    public long getPosition() {
        return ((p0.n_2) this.delegate).getPosition() - this.offset;
    }

    @Override
    public long b(long timeUs, long positionUs) {
        p0.h_2 table = (p0.h_2) this.delegate;
        // Times are shifted forward by offset before the lookup. a() subtracts it again.
        long target = timeUs + offset;
        long[] offsets = table.e;
        return R.w_2.f(offsets, target, true);
    }

    @Override
    public long e(long timeUs, long positionUs) {
        int index = (int) timeUs;
        return ((p0.h_2) this.delegate).d[index];
    }

    @Override
    public long a(long timeUs) {
        int index = (int) timeUs;
        return ((p0.h_2) this.delegate).e[index] - this.offset;
    }

    @Override
    public Z.j_2 l(long timeUs) {
        int index = (int) timeUs;
        p0.h_2 chunk = (p0.h_2) this.delegate;
        return new Z.j_2(chunk.c[index], chunk.b[index], null);
    }

    @Override
    public boolean s(int length, boolean allowEndOfInput) {
        return ((p0.n_2) this.delegate).s(length, allowEndOfInput);
    }

    @Override
    public boolean v(byte[] buffer, int start, int length, boolean allowEndOfInput) {
        return ((p0.n_2) this.delegate).v(buffer, start, length, allowEndOfInput);
    }

    @Override
    public boolean f(byte[] buffer, int start, int length, boolean allowEndOfInput) {
        return ((p0.n_2) this.delegate).f(buffer, start, length, allowEndOfInput);
    }

    @Override
    public void z(byte[] buffer, int start, int length) {
        ((p0.n_2) this.delegate).z(buffer, start, length);
    }

    @Override
    public int read(byte[] buffer, int start, int length) throws T.B_2, T.a_2, T.d_2, T.q_2, T.t_2, T.x_2 {
        return ((p0.n_2) this.delegate).read(buffer, start, length);
    }

    @Override
    public void readFully(byte[] buffer, int start, int length) {
        ((p0.n_2) this.delegate).readFully(buffer, start, length);
    }

    @Override
    public void A(int length) {
        ((p0.n_2) this.delegate).A(length);
    }

    @Override
    public int d(int length) {
        return ((p0.n_2) this.delegate).d(length);
    }

    @Override
    public int h(byte[] buffer, int start, int length) {
        return ((p0.n_2) this.delegate).h(buffer, start, length);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
