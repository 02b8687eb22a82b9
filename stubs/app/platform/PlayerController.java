// Stands in for an audio player plugin's controller (the members its library fragments use).
package app.platform;

import androidx.media3.exoplayer.ExoPlayer;

public class PlayerController {
    public android.content.Context context;
    public android.os.Handler handler;
    public ExoPlayer player;
    public int currentIndex;

    public void onIndexChanged() {
        throw new UnsupportedOperationException("audio player stand-in");
    }
}
