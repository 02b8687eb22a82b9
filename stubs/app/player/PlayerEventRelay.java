// Stands in for media3 ExoPlayerImpl.ComponentListener (its player's mediaMetadata).
package app.player;

public class PlayerEventRelay {
    public Player player;

    public static class Player {
        public app.core.PlaybackSettings playbackSettings;
    }
}
