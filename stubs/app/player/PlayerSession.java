// Stands in for the ExoPlayer an audio-player controller polls.
package app.player;

public interface PlayerSession {
    int getCurrentIndex();

    int getState();

    boolean isPlaying();
}
