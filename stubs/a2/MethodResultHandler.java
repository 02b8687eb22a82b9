package a2;

/** Alias of EventChannel.EventSink. */
public interface MethodResultHandler extends h_2 {
}
