package messaging;

/** Alias of MethodChannel.MethodCallHandler. */
public interface CallHandler extends io.flutter.plugin.common.MethodChannel.MethodCallHandler {
    void onMethodCall(CallRequest call, results.MethodResult result);

    @Override
    default void onMethodCall(io.flutter.plugin.common.MethodCall call, io.flutter.plugin.common.MethodChannel.Result result) {
        onMethodCall((CallRequest) call, (results.MethodResult) result);
    }
}
