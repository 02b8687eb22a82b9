/*
 * Reads a whole subtitle file into memory, parses it in one pass and exposes it as one track of
 * media3 cue samples. state runs 0 (created), 1 (initialized), 2 (reading bytes), 4 (done) and 5
 * (released), with 3 for replaying stored cues after a seek. read first grows buffer until the
 * input is exhausted, then calls parseCues, sorts cues and records their times in cueTimesUs. A
 * seek after that moves to state 3, where the input is skipped and the stored cues from the seek
 * time on are written again through writeCue.
 */
package app.media.subtitle;

import T.B_2;
import T.x_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import androidx.media3.common.Format;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.ParserException;
import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.common.util.Util;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.IndexSeekMap;
import androidx.media3.extractor.PositionHolder;
import androidx.media3.extractor.TrackOutput;

import com.google.common.primitives.Ints;

public final class SubtitleExtractor implements Extractor {
    public final SubtitleDecoder decoder;
    public final Format outputFormat;
    /**
     * Sorted copy of the cue times, used to find where replay starts after a seek.
     */
    public long[] cueTimesUs;
    public byte[] buffer;
    public final ArrayList cues;
    public int bufferSize;
    public TrackOutput track;
    public final ParsableByteArray scratch;
    public int state;
    public long seekTimeUs;

    /**
     * 构造方法
     *
     * @param decoder 字幕解析器
     * @param inputFormat 输入格式
     */
    public SubtitleExtractor(SubtitleDecoder decoder, Format inputFormat) {
        this.decoder = decoder;
        byte[] EMPTY_BYTE_ARRAY = Util.EMPTY_BYTE_ARRAY;
        buffer = EMPTY_BYTE_ARRAY;
        scratch = new ParsableByteArray();
        Format.Builder formatBuilder = inputFormat.buildUpon();
        // The output track carries encoded cues, with the original MIME type kept in codecs.
        formatBuilder.sampleMimeType = MimeTypes.normalizeMimeType("application/x-media3-cues");
        formatBuilder.codecs = inputFormat.sampleMimeType;
        // cueReplacementBehavior takes the value of the decoder's getTrackId.
        formatBuilder.cueReplacementBehavior = decoder.getTrackId();
        outputFormat = new Format(formatBuilder);
        cues = new ArrayList();
        state = 0;
        // This marker value in seekTimeUs means that no seek has been requested.
        seekTimeUs = -9223372036854775807L;
    }

    /**
     * Writes one whole sample as a single sample with flag 1 at its cue time. track must already
     * be set by init().
     */
    public final void writeCue(SubtitleSample subtitleSample) {
        Assertions.checkStateNotNull(track);
        byte[] data = subtitleSample.data;
        int length = data.length;
        ParsableByteArray parsableByteArray = scratch;
        parsableByteArray.getClass();
        parsableByteArray.reset(data, data.length);
        track.sampleData(parsableByteArray, length, 0);
        track.sampleMetadata(subtitleSample.timeUs, 1, length, 0, null);
    }

    @Override
    public final boolean sniff(ExtractorInput input) {
        // Accepts any input without inspecting it.
        return true;
    }

    @Override
    public final void init(ExtractorOutput output) {
        // init() may only run once, from the created state.
        Assertions.checkState(this.state == 0);
        (track = output.track(0, 3)).format(outputFormat);
        // The seek map has one point, position 0 at time 0, so any seek maps back to the start of
        // the input.
        output.endTracks();
        output.seekMap(new IndexSeekMap(-9223372036854775807L, new long[]{0}, new long[]{0}));
        state = 1;
    }

    @Override
    public final void seek(long positionUs, long timeUs) {
        int state = this.state;
        // Seeking is not allowed before init() or after release.
        Assertions.checkState((state == 0 || state == 5) ? false : true);
        seekTimeUs = timeUs;
        // A seek during reading restarts the byte collection in state 1; a seek after parsing goes
        // to replay in state 3 rather than parsing again.
        if (this.state == 2) {
            this.state = 1;
        }
        if (this.state == 4) {
            this.state = 3;
        }
    }

    @Override
    public final int read(ExtractorInput input, PositionHolder output) throws ParserException, B_2, T.a_2, T.d_2, T.q_2, T.t_2, x_2 {
        int state = this.state;
        Assertions.checkState((state == 0 || state == 5) ? false : true);
        if (this.state == 1) {
            // The known input length sizes the buffer in one step; with unknown length it starts
            // at 1024. Ints.checkedCast throws for inputs longer than Integer.MAX_VALUE bytes.
            int readSize = input.getLength() != -1 ? Ints.checkedCast(input.getLength()) : 1024;
            if (readSize > this.buffer.length) {
                buffer = new byte[readSize];
            }
            bufferSize = 0;
            this.state = 2;
        }
        if (this.state == 2) {
            byte[] current = buffer;
            // A full buffer grows by 1024 bytes, so an input of unknown length of 3000 bytes goes
            // through buffers of 1024, 2048 and 3072.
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
            // Parsing starts once the byte count reaches a known length or the input reports its
            // end.
            if ((inputLength != -1 && bufferSize == inputLength) || read == -1) {
                try {
                    SeekOptions seekOptions;
                    // A seek made before parsing is passed to the decoder as SeekOptions.
                    if (seekTimeUs != -9223372036854775807L) {
                        seekOptions = new SeekOptions(seekTimeUs, true);
                    } else {
                        seekOptions = SeekOptions.DEFAULT;
                    }
                    A1.b_2 consumer = new A1.b_2(4, this);
                    decoder.parseCues(buffer, 0, bufferSize, seekOptions, consumer);
                    // Cues are sorted before their times are copied, so cueTimesUs is ordered for
                    // the binary search during replay.
                    Collections.sort(cues);
                    cueTimesUs = new long[cues.size()];
                    for (int index = 0; index < cues.size(); index++) {
                        cueTimesUs[index] = ((SubtitleSample) cues.get(index)).timeUs;
                    }
                    // The raw bytes are no longer needed once parsed.
                    buffer = Util.EMPTY_BYTE_ARRAY;
                } catch (RuntimeException e) {
                    // Any runtime failure in the decoder surfaces as a malformed-container
                    // ParserException.
                    throw ParserException.createForMalformedContainer("SubtitleParser failed.", e);
                }
                this.state = 4;
            }
        }
        if (this.state == 3) {
            // The input is skipped rather than read, since the cues are already in memory; replay
            // waits until skip reports the end.
            int readSize2 = input.getLength() != -1 ? Ints.checkedCast(input.getLength()) : 1024;
            if (input.skip(readSize2) == -1) {
                int index = 0;
                if (seekTimeUs != -9223372036854775807L) {
                    // Replay starts at the floor match for the seek time: with cue times 0, 2 s
                    // and 5 s and a seek to 3 s, it starts at the 2 s cue and writes that cue and
                    // the 5 s cue.
                    index = Util.binarySearchFloor(cueTimesUs, seekTimeUs, true);
                }
                while (index < cues.size()) {
                    writeCue((SubtitleSample) cues.get(index));
                    index++;
                }
                this.state = 4;
            }
        }
        // Returns -1 (end of input) once done and 0 to be called again.
        return this.state == 4 ? -1 : 0;
    }

    @Override
    public final void release() {
        // Later calls do nothing, so the decoder is reset only once.
        if (state == 5) {
            return;
        }
        decoder.reset();
        state = 5;
    }
}
