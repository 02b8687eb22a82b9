// Stands in for androidx.core AutoScrollHelper.ClampedScroller.
package app.scroll;

public class ScrollState {
    public long startTime;
    public long stopTime;
    public long lastDeltaTime;
    public float stopValue;
    public long rampDownDuration;
    public float deltaScale;

    public float getValueAt(long currentTime) {
        throw new UnsupportedOperationException("androidx stand-in");
    }
}
