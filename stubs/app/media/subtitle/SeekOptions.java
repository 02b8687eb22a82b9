// Stands in for media3's SubtitleParser.OutputOptions: where to start emitting cues, and whether to emit the earlier ones too.
package app.media.subtitle;

public final class SeekOptions {
    public static final SeekOptions DEFAULT = new SeekOptions(-9223372036854775807L, false);

    public final long startTimeUs;
    public final boolean outputAllCues;

    public SeekOptions(long startTimeUs, boolean outputAllCues) {
        this.startTimeUs = startTimeUs;
        this.outputAllCues = outputAllCues;
    }
}
