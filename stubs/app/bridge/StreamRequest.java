// Stands in for the Flutter embedding's EventChannel event-sink implementation (its handler, hasEnded).
package app.bridge;

public class StreamRequest {
    public StreamRequestHandler owner;
    public java.util.concurrent.atomic.AtomicBoolean closed;
}
