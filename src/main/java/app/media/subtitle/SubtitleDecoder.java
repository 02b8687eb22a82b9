package app.media.subtitle;

import t1.C_2;
import t1.z_2;

import androidx.media3.common.util.Consumer;

public interface SubtitleDecoder {
    /**
     * Parses everything with default seek options and collects every cue into a fixed timeline.
     */
    default CueTimeline decode(byte[] data, int offset, int length) {
        z_2 builder = C_2.h();
        A1.b_2 consumer = new A1.b_2(5, builder);
        parseCues(data, offset, length, SeekOptions.DEFAULT, consumer);
        return new StaticCueTimeline(builder.f());
    }

    int getTrackId();

    void parseCues(byte[] data, int offset, int length, SeekOptions seekOptions, Consumer consumer);

    /**
     * No state to clear by default.
     */
    default void reset() {
    }
}
