package app.media.subtitle;

import O.H;
import O.I_2;
import O.q_2;
import O.r_2;
import O.t_2;

import R.p_2;
import R.w_2;

import T.B_2;
import T.x_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import p0.C_2;
import p0.u_2;

/**
 * States: 0 created, 1 ready to read, 2 reading, 3 re-emitting after a seek, 4 done, 5 released.
 */
public final class SubtitleExtractor implements p0.m_2 {
    public final SubtitleDecoder decoder;
    public final r_2 outputFormat;
    public long[] cueTimesUs;
    public byte[] buffer;
    public final ArrayList cues;
    public int bufferSize;
    public C_2 track;
    public final p_2 scratch;
    public int state;
    public long seekTimeUs;

    /**
     * 构造方法
     *
     * @param decoder 字幕解析器
     * @param inputFormat 输入格式
     */
    public SubtitleExtractor(SubtitleDecoder decoder, r_2 inputFormat) {
        this.decoder = decoder;
        byte[] EMPTY_BYTE_ARRAY = w_2.f;
        buffer = EMPTY_BYTE_ARRAY;
        scratch = new p_2();
        q_2 formatBuilder = inputFormat.a();
        formatBuilder.l = H.l("application/x-media3-cues");
        formatBuilder.i = inputFormat.m;
        formatBuilder.F = decoder.getTrackId();
        outputFormat = new r_2(formatBuilder);
        cues = new ArrayList();
        state = 0;
        // This value marks "no seek time set".
        seekTimeUs = -9223372036854775807L;
    }

    /**
     * Writes one whole sample as a single sample with flag 1 at its cue time. track must already
     * be set by c().
     */
    public final void writeCue(SubtitleSample subtitleSample) {
        R.a_2.i(track);
        byte[] data = subtitleSample.data;
        int length = data.length;
        p_2 parsableByteArray = scratch;
        parsableByteArray.getClass();
        parsableByteArray.D(data, data.length);
        track.a(parsableByteArray, length, 0);
        track.b(subtitleSample.timeUs, 1, length, 0, null);
    }

    @Override
    public final boolean j(p0.n_2 input) {
        return true;
    }

    @Override
    public final void c(p0.o_2 output) {
        // c() may only run once, from the created state.
        R.a_2.h(this.state == 0);
        (track = output.u(0, 3)).d(outputFormat);
        output.m();
        // Unknown duration with a single seek point at byte 0, so every seek rereads from the
        // start.
        output.k(new u_2(-9223372036854775807L, new long[]{0}, new long[]{0}));
        state = 1;
    }

    @Override
    public final void e(long positionUs, long timeUs) {
        int state = this.state;
        // Seeking is not allowed before c() or after release.
        R.a_2.h((state == 0 || state == 5) ? false : true);
        seekTimeUs = timeUs;
        // A seek during reading restarts the read. A seek after completion re-emits cues from the
        // new time.
        if (this.state == 2) {
            this.state = 1;
        }
        if (this.state == 4) {
            this.state = 3;
        }
    }

    @Override
    public final int f(p0.n_2 input, t_2 output) throws I_2, B_2, T.a_2, T.d_2, T.q_2, T.t_2, x_2 {
        int state = this.state;
        R.a_2.h((state == 0 || state == 5) ? false : true);
        if (this.state == 1) {
            // Sized to the input length when known, otherwise 1024 bytes. The buffer is reused and
            // only grows.
            int readSize = input.getLength() != -1 ? d1.a_2.e(input.getLength()) : 1024;
            if (readSize > this.buffer.length) {
                buffer = new byte[readSize];
            }
            bufferSize = 0;
            this.state = 2;
        }
        if (this.state == 2) {
            byte[] current = buffer;
            // Grows by 1024 when full, so the read below never asks for zero bytes.
            if (current.length == bufferSize) {
                buffer = Arrays.copyOf(current, current.length + 1024);
            }
            byte[] target = buffer;
            int length = target.length;
            int offset = bufferSize;
            int read = input.read(target, offset, length - offset);
            if (read != -1) {
                bufferSize += read;
            }
            long inputLength = input.getLength();
            // Finished once the whole known length is read or the input ends.
            if ((inputLength != -1 && bufferSize == inputLength) || read == -1) {
                try {
                    SeekOptions seekOptions;
                    if (seekTimeUs != -9223372036854775807L) {
                        seekOptions = new SeekOptions(seekTimeUs, true);
                    } else {
                        seekOptions = SeekOptions.DEFAULT;
                    }
                    A1.b_2 consumer = new A1.b_2(4, this);
                    decoder.parseCues(buffer, 0, bufferSize, seekOptions, consumer);
                    // Sorting keeps cueTimesUs in ascending order for the index lookup in state 3.
                    Collections.sort(cues);
                    cueTimesUs = new long[cues.size()];
                    for (int index = 0; index < cues.size(); index++) {
                        cueTimesUs[index] = ((SubtitleSample) cues.get(index)).timeUs;
                    }
                    // The raw bytes are no longer needed after parsing.
                    buffer = w_2.f;
                } catch (RuntimeException e) {
                    // Parser runtime failures become a parse exception for the caller.
                    throw I_2.a(e, "SubtitleParser failed.");
                }
                this.state = 4;
            }
        }
        if (this.state == 3) {
            int readSize2 = input.getLength() != -1 ? d1.a_2.e(input.getLength()) : 1024;
            if (input.d(readSize2) == -1) {
                int index = 0;
                if (seekTimeUs != -9223372036854775807L) {
                    // Starts from the cue found for the seek time. With no seek time, every cue is
                    // written.
                    index = w_2.f(cueTimesUs, seekTimeUs, true);
                }
                while (index < cues.size()) {
                    writeCue((SubtitleSample) cues.get(index));
                    index++;
                }
                this.state = 4;
            }
        }
        // -1 ends extraction, and 0 asks to be called again.
        return this.state == 4 ? -1 : 0;
    }

    @Override
    public final void release() {
        // Repeated release calls do nothing more.
        if (state == 5) {
            return;
        }
        decoder.reset();
        state = 5;
    }
}
