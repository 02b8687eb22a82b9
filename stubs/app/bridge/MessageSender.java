// Stands in for the Flutter embedding's BinaryMessenger as its message-sending side.
package app.bridge;

public interface MessageSender extends io.flutter.plugin.common.BinaryMessenger {
    void send(String channel, java.nio.ByteBuffer message);
}
