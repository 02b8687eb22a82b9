// Stands in for media3 MediaClock.
package app.player;

public interface PositionClock {
}
