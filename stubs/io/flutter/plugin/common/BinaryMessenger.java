package io.flutter.plugin.common;

/**
 * Stand-in for the Flutter embedding's BinaryMessenger. Values cross as Java objects, as the
 * standard codec delivers them; there is no codec and no Dart VM. The engine's DartExecutor is
 * the one implementation.
 */
public interface BinaryMessenger {
    /**
     * The real messenger's byte-buffer send and setMessageHandler are absent.
     */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    void setStreamHandler(String channel, EventChannel.StreamHandler handler);

    /** A call from the app to the Dart side; the callback gets the Dart side's answer. */
    void invokeDart(String channel, String method, Object arguments, MethodChannel.Result callback);
}
