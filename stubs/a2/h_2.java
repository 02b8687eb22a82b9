package a2;

/** Alias of EventChannel.EventSink: a = success. */
public interface h_2 extends io.flutter.plugin.common.EventChannel.EventSink {
    default void a(Object event) {
        success(event);
    }
}
