// Stands in for media3 Player.Listener (the callbacks called).
package app.core;

public interface PlayerListener {
    void onSettingsChanged(PlaybackSettings settings);

    void onMediaInfoChanged(MediaInfo info);

    void onCaptions(app.text.CaptionGroup captions);

    void onStateInfoChanged(StateInfo info);

    void onItemsChanged(java.util.List items);
}
