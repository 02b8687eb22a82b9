// Stands in for media3's SubtitleTranscodingTrackOutput (declaration only, library fragment).
package app.media.subtitle;

public final class TrackState {
    public O.r_2 format;
    public R.p_2 scratch;
    public p0.C_2 output;
    public SubtitleDecoder decoder;
}
