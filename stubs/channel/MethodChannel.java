package channel;

/** Alias of io.flutter.plugin.common.MethodChannel. */
public class MethodChannel extends io.flutter.plugin.common.MethodChannel {
    public MethodChannel(io.flutter.plugin.common.BinaryMessenger messenger, String name) {
        super(messenger, name);
    }
}
