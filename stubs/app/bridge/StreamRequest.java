// Stands in for the Flutter embedding's EventChannel event-sink implementation (owner, hasEnded).
package app.bridge;

public class StreamRequest {
    public android.support.v4.media.session.t_2 owner;
    public java.util.concurrent.atomic.AtomicBoolean closed;
}
