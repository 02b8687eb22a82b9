package a2;

/** Alias of EventChannel.StreamHandler as the app writes it: m = onListen, onCancel without arguments. */
public interface i_2 extends io.flutter.plugin.common.EventChannel.StreamHandler {
    void m(h_2 events);

    void onCancel();

    @Override
    default void onListen(Object arguments, io.flutter.plugin.common.EventChannel.EventSink events) {
        m((h_2) events);
    }

    @Override
    default void onCancel(Object arguments) {
        onCancel();
    }
}
