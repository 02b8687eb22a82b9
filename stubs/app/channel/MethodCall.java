package app.channel;

/** Alias of io.flutter.plugin.common.MethodCall. */
public class MethodCall extends io.flutter.plugin.common.MethodCall {
    public MethodCall(String method, Object arguments) {
        super(method, arguments);
    }
}
