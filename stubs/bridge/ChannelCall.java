package bridge;

/** Alias of io.flutter.plugin.common.MethodCall; the most-derived call, made by the engine. */
public class ChannelCall extends messaging.CallRequest {
    public ChannelCall(String method, Object arguments) {
        super(method, arguments);
    }
}
