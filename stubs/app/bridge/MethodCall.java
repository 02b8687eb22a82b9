package app.bridge;

/** Alias of io.flutter.plugin.common.MethodCall. */
public class MethodCall extends app.channel.MethodCall {
    public MethodCall(String method, Object arguments) {
        super(method, arguments);
    }
}
