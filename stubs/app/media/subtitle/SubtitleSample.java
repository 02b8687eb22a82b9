// Stands in for media3's SubtitleExtractor.Sample: one encoded cue sample and its time, ordered by time (declaration only, library fragment).
package app.media.subtitle;

public final class SubtitleSample implements Comparable<SubtitleSample> {
    public final long timeUs;
    public final byte[] data;

    public SubtitleSample(long timeUs, byte[] data) {
        this.timeUs = timeUs;
        this.data = data;
    }

    /**
     * Throws in this stub, while media3 orders samples by timeUs.
     */
    @Override
    public int compareTo(SubtitleSample other) {
        throw new UnsupportedOperationException("media3 stand-in");
    }
}
