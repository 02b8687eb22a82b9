// Stands in for media3 DecoderCounters (the two counts read).
package app.player;

public class CountDelta {
    public int deltaX;
    public int deltaY;
}
