/*
 * One class that plays several unrelated roles, chosen by type, and reuses the offset and delegate
 * fields for each. Type 5 wraps an ExtractorInput and shifts reported positions back by offset.
 * Type 0 holds a File and caches its length. Type 2 exposes a ChunkIndex as a DASH segment index.
 * Type 3 is a growable bitset built from 64-bit words, where offset holds the bits and delegate
 * points to the next word. rememberError keeps an exception in delegate and a deadline in offset.
 * A method used with the wrong role fails with a ClassCastException.
 */
package app.tts;

import android.os.SystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.dash.DashSegmentIndex;
import androidx.media3.exoplayer.dash.manifest.RangedUri;
import androidx.media3.extractor.ChunkIndex;
import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.ForwardingSeekMap;
import androidx.media3.extractor.SeekMap;
import androidx.media3.extractor.TrackOutput;

public final class OffsetStream implements DashSegmentIndex, ExtractorInput, ExtractorOutput {
    // Selects which of the merged roles this instance plays.
    public final int type;
    /**
     * Meaning depends on the role: a byte shift for type 5, the file length for type 0, a time
     * shift for type 2, the word's bits for type 3, or an error deadline in elapsed milliseconds.
     */
    public long offset;
    /**
     * Holds the wrapped input, the output, the file, the ChunkIndex, the next bitset word, or the
     * remembered exception, depending on the role.
     */
    public Object delegate;

    public OffsetStream(int type, long offset, Object delegate) {
        this.type = type;
        this.offset = offset;
        this.delegate = delegate;
    }

    public OffsetStream(ExtractorInput delegate, long offset) {
        this.type = 5;
        this.delegate = delegate;
        // Requires the wrapped position to be at or beyond offset, so getPosition starts at zero
        // or higher.
        Assertions.checkArgument(delegate.getPosition() >= offset);
        this.offset = offset;
    }

    public OffsetStream(File file) {
        this.type = 0;
        // The length is read once here; later changes to the file are not seen.
        long chunk = file.length();
        this.delegate = file;
        this.offset = chunk;
    }

    public OffsetStream(ChunkIndex chunk, long offset) {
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
     * Counts the set bits below bitIndex across the chain. For example, with word 0b1011 and
     * bitIndex 2 the mask is 0b11 and the result is 2. Indexes of 64 or more add this whole word's
     * count to the count from the next word at bitIndex minus 64. That case is handled apart
     * because Java shifts by the count mod 64, so 1L << 64 is 1 and the mask would become 0.
     */
    public int countSetBitsBefore(int bitIndex) {
        OffsetStream next = (OffsetStream) this.delegate;
        if (next == null) {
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
                // Asking for a bit beyond this word adds a cleared next word, so a read can
                // lengthen the chain; the new bit reads as false.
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
            // A checked FileNotFoundException escapes unchanged through sneakyThrow, without being
            // wrapped.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Clears every word in the chain but keeps the chain's length.
     */
    public void resetPosition() {
        this.offset = 0L;
        OffsetStream next = (OffsetStream) this.delegate;
        if (next != null) {
            next.resetPosition();
        }
    }

    /**
     * The first call stores ex and sets a deadline 100 ms later, then returns. Calls before the
     * deadline return, and their exception is not kept. The first call at or after the deadline
     * attaches its exception as suppressed, clears the state and throws the stored one. For
     * example: stored at t=0, a second error at 50 ms is not kept, and an error at 150 ms makes
     * the first one be thrown.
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
        // Throwable.addSuppressed rejects self-suppression, so the same instance is not added to
        // itself.
        if (existing != ex) {
            existing.addSuppressed(ex);
        }
        Exception error = (Exception) this.delegate;
        // Cleared before throwing, so the next error opens a new window.
        delegate = null;
        throw sneakyThrow(error);
    }

    @Override
    public long getFirstAvailableSegmentNum(long timeUs, long positionUs) {
        // Segment numbers start at 0, so they match the indexes into the ChunkIndex arrays.
        return 0L;
    }

    @Override
    public long getNextSegmentAvailableTimeUs(long timeUs, long positionUs) {
        // This is media3's C.TIME_UNSET value, since all segments of a fixed index are already
        // available.
        return -9223372036854775807L;
    }

    @Override
    public void seekMap(SeekMap seekMap) {
        ((ExtractorOutput) this.delegate).seekMap(new ForwardingSeekMap(this, seekMap, seekMap));
    }

    @Override
    public void endTracks() { ((ExtractorOutput) this.delegate).endTracks(); }

    @Override
    public void resetPeekPosition() { ((ExtractorInput) this.delegate).resetPeekPosition(); }

    @Override
    public void advancePeekPosition(int bytes) { ((ExtractorInput) this.delegate).advancePeekPosition(bytes); }

    @Override
    public boolean isExplicit() {
        return true;
    }

    @Override
    public long getFirstSegmentNum() {
        return 0L;
    }

    @Override
    public String toString() {
        // Types other than 3 use Object's default text. For a bitset, the higher words come first,
        // joined by "xx", each in binary without leading zeros.
        if (this.type != 3) {
            return super.toString();
        }
        if (((OffsetStream) this.delegate) == null) {
            return Long.toBinaryString(this.offset);
        }
        return this.delegate.toString() + "xx" + Long.toBinaryString(this.offset);
    }

    @Override
    public TrackOutput track(int id, int type) { return ((ExtractorOutput) this.delegate).track(id, type); }

    @Override
    public long getPeekPosition() {
        // Positions and lengths are shown relative to offset. For example, a wrapped peek position
        // of 1024 with offset 1000 reads as 24.
        return ((ExtractorInput) this.delegate).getPeekPosition() - this.offset;
    }

    @Override
    public long getLength() {
        return ((ExtractorInput) this.delegate).getLength() - this.offset;
    }

    @Override
    public long getSegmentCount(long positionUs) {
        // The count is the number of chunks, whatever position is asked for.
        return ((ChunkIndex) this.delegate).length;
    }

    @Override
    public long getAvailableSegmentCount(long timeUs, long positionUs) {
        return ((ChunkIndex) this.delegate).length;
    }

    @Override
    public long getPosition() {
        return ((ExtractorInput) this.delegate).getPosition() - this.offset;
    }

    @Override
    public long getSegmentNum(long timeUs, long positionUs) {
        ChunkIndex table = (ChunkIndex) this.delegate;
        // Times are shifted forward by offset before the lookup. getTimeUs subtracts it again.
        long target = timeUs + offset;
        long[] offsets = table.timesUs;
        // Returns the last chunk whose start time is at or before the shifted target. For example,
        // with start times 0, 2000000 and 4000000, offset 0 and timeUs 3000000, the result is 1.
        return Util.binarySearchFloor(offsets, target, true);
    }

    @Override
    public long getDurationUs(long timeUs, long positionUs) {
        // The segment number is used directly as an array index.
        int index = (int) timeUs;
        return ((ChunkIndex) this.delegate).durationsUs[index];
    }

    @Override
    public long getTimeUs(long timeUs) {
        int index = (int) timeUs;
        return ((ChunkIndex) this.delegate).timesUs[index] - this.offset;
    }

    @Override
    public RangedUri getSegmentUrl(long timeUs) {
        int index = (int) timeUs;
        ChunkIndex chunk = (ChunkIndex) this.delegate;
        // Each segment is a byte range (start offset and size) taken from the chunk table, with no
        // reference URI.
        return new RangedUri(chunk.offsets[index], chunk.sizes[index], null);
    }

    @Override
    public boolean advancePeekPosition(int length, boolean allowEndOfInput) {
        return ((ExtractorInput) this.delegate).advancePeekPosition(length, allowEndOfInput);
    }

    @Override
    public boolean peekFully(byte[] buffer, int start, int length, boolean allowEndOfInput) {
        return ((ExtractorInput) this.delegate).peekFully(buffer, start, length, allowEndOfInput);
    }

    @Override
    public boolean readFully(byte[] buffer, int start, int length, boolean allowEndOfInput) {
        return ((ExtractorInput) this.delegate).readFully(buffer, start, length, allowEndOfInput);
    }

    @Override
    public void peekFully(byte[] buffer, int start, int length) {
        ((ExtractorInput) this.delegate).peekFully(buffer, start, length);
    }

    @Override
    public int read(byte[] buffer, int start, int length) throws T.B_2, T.a_2, T.d_2, T.q_2, T.t_2, T.x_2 {
        // Reads and skips are forwarded as they are. They move the wrapped position, and
        // getPosition subtracts offset from that.
        return ((ExtractorInput) this.delegate).read(buffer, start, length);
    }

    @Override
    public void readFully(byte[] buffer, int start, int length) {
        ((ExtractorInput) this.delegate).readFully(buffer, start, length);
    }

    @Override
    public void skipFully(int length) {
        ((ExtractorInput) this.delegate).skipFully(length);
    }

    @Override
    public int skip(int length) {
        return ((ExtractorInput) this.delegate).skip(length);
    }

    @Override
    public int peek(byte[] buffer, int start, int length) {
        return ((ExtractorInput) this.delegate).peek(buffer, start, length);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        // The cast is erased at run time, so the original throwable propagates. Returning
        // RuntimeException lets callers write "throw sneakyThrow(...)" so the compiler sees the
        // method end.
        throw (E) thrown;
    }
}
