package app.channel;

/** Alias of MethodChannel.Result. */
public interface ErrorResult extends io.flutter.plugin.common.MethodChannel.Result {
}
