// Stands in for a media3 EventDispatcher listener pair (first, second).
package app.events;

public class Pair {
    public Object first;
    public Object second;
}
