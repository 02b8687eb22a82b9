package channel;

/** Alias of io.flutter.plugin.common.MethodChannel: setCallHandler = setMethodCallHandler. */
public class CallChannel extends MethodChannel {
    public CallChannel(io.flutter.plugin.common.BinaryMessenger messenger, String name) {
        super(messenger, name);
    }

    public final void setCallHandler(messaging.CallHandler handler) {
        setMethodCallHandler(handler);
    }
}
