// Stands in for media3 Player.getCurrentTimeline.
package app.playback;

public interface Runtime {
    Object current();
}
