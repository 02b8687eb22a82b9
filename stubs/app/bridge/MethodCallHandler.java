package app.bridge;

/** Alias of MethodChannel.MethodCallHandler whose onMethodCall takes the app.bridge/app.result aliases. */
public interface MethodCallHandler extends io.flutter.plugin.common.MethodChannel.MethodCallHandler {
    void onMethodCall(MethodCall call, app.result.MethodResult result);

    @Override
    default void onMethodCall(io.flutter.plugin.common.MethodCall call, io.flutter.plugin.common.MethodChannel.Result result) {
        onMethodCall((MethodCall) call, (app.result.MethodResult) result);
    }
}
