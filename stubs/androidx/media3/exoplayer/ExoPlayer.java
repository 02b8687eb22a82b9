// Stands in for the ExoPlayer an audio-player controller polls (declaration only, library fragment).
package androidx.media3.exoplayer;

public interface ExoPlayer {
    int getCurrentMediaItemIndex();

    int getPlaybackState();

    boolean isPlaying();
}
