// Stands in for media3's ExoPlayerImpl as its ComponentListener reads it: the player's media metadata.
package androidx.media3.exoplayer;

import androidx.media3.common.MediaMetadata;

public class ExoPlayerImpl {
    public MediaMetadata mediaMetadata;

    public static class ComponentListener {
        public ExoPlayerImpl player;
    }
}
