// Stands in for media3 Player.Listener (the callbacks called).
package app.core;

import androidx.media3.common.MediaMetadata;
import androidx.media3.common.text.CueGroup;

public interface PlayerListener {
    void onSettingsChanged(MediaMetadata settings);

    void onMediaInfoChanged(MediaInfo info);

    void onCaptions(CueGroup captions);

    void onStateInfoChanged(StateInfo info);

    void onItemsChanged(java.util.List items);
}
