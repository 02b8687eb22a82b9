// Stands in for media3 MediaCodecUtil.ScoreProvider.
package app.codec;

public interface Scorer {
    int score(Object decoderInfo);
}
