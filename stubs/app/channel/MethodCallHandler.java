package app.channel;

/** Alias of MethodChannel.MethodCallHandler. */
public interface MethodCallHandler extends io.flutter.plugin.common.MethodChannel.MethodCallHandler {
}
