// Stands in for media3's ListenerSet.Event: invoke runs the event on one listener.
package androidx.media3.common.util;

public final class ListenerSet {
    private ListenerSet() {
    }

    public interface Event {
        void invoke(Object listener);
    }
}
