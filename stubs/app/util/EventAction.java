// Stands in for media3 ListenerSet.Event.
package app.util;

public interface EventAction {
    void invoke(Object listener);
}
