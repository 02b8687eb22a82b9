package messaging;

/** Alias of io.flutter.plugin.common.BinaryMessenger. */
public interface Messenger extends io.flutter.plugin.common.BinaryMessenger {
}
