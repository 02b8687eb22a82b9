/*
 * Parses raw subtitle bytes, with parseCues pushing its results into a Consumer it is given.
 * decode builds on parseCues to return every cue of a byte range as one StaticCueTimeline.
 */
package app.media.subtitle;

import androidx.media3.common.util.Consumer;

import com.google.common.collect.ImmutableList;

public interface SubtitleDecoder {
    /**
     * Parses the range with SeekOptions.DEFAULT and wraps the finished immutable list in a
     * StaticCueTimeline.
     */
    default CueTimeline decode(byte[] data, int offset, int length) {
        ImmutableList.Builder builder = ImmutableList.builder();
        A1.b_2 consumer = new A1.b_2(5, builder);
        parseCues(data, offset, length, SeekOptions.DEFAULT, consumer);
        return new StaticCueTimeline(builder.build());
    }

    int getTrackId();

    void parseCues(byte[] data, int offset, int length, SeekOptions seekOptions, Consumer consumer);

    /**
     * Does nothing by default; DecodingExtractor calls it on seek and SubtitleExtractor on
     * release.
     */
    default void reset() {
    }
}
