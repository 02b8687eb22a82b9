// Stands in for a media3 Player.Listener payload.
package app.core;

public class MediaInfo {
}
