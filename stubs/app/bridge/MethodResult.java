package app.bridge;

/** Alias of MethodChannel.Result. */
public interface MethodResult extends io.flutter.plugin.common.MethodChannel.Result {
}
