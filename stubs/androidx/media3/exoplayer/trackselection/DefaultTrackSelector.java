// Stands in for media3's DefaultTrackSelector (declaration only, library fragment): the lock
// guards the parameters.
package androidx.media3.exoplayer.trackselection;

public class DefaultTrackSelector {
    public final Object lock = new Object();
    public Object parameters;
}
