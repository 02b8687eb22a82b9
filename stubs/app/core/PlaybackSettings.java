// Stands in for media3 MediaMetadata.
package app.core;

public class PlaybackSettings {
}
