package io.flutter.embedding.engine.dart;

import java.util.HashMap;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Stand-in for the engine's messenger. It keeps each channel's handler; the host's Dart side (the
 * console start program, or a test) calls in through call/listen/cancel, and hears the app's calls
 * through its DartSide.
 */
public class DartExecutor implements BinaryMessenger {
    /** The Dart side as the host plays it. */
    public interface DartSide {
        void onMethodCall(String channel, String method, Object arguments, MethodChannel.Result reply);
    }

    private final HashMap<String, MethodChannel.MethodCallHandler> methodHandlers = new HashMap<>();
    private final HashMap<String, EventChannel.StreamHandler> streamHandlers = new HashMap<>();
    private DartSide dartSide;

    public void setDartSide(DartSide dartSide) {
        this.dartSide = dartSide;
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            methodHandlers.remove(channel);
        } else {
            methodHandlers.put(channel, handler);
        }
    }

    @Override
    public void setStreamHandler(String channel, EventChannel.StreamHandler handler) {
        if (handler == null) {
            streamHandlers.remove(channel);
        } else {
            streamHandlers.put(channel, handler);
        }
    }

    @Override
    public void invokeDart(String channel, String method, Object arguments, MethodChannel.Result callback) {
        MethodChannel.Result reply = callback != null ? callback : new DartReply(null);
        if (dartSide == null) {
            reply.notImplemented();
        } else {
            dartSide.onMethodCall(channel, method, arguments, reply);
        }
    }

    /** A call from the Dart side; an unknown channel answers as not implemented. */
    public void call(String channel, String method, Object arguments, MethodChannel.Result reply) {
        MethodChannel.MethodCallHandler handler = methodHandlers.get(channel);
        DartReply result = new DartReply(reply);
        if (handler == null) {
            result.notImplemented();
            return;
        }
        try {
            handler.onMethodCall(new MethodCall(method, arguments), result);
        } catch (RuntimeException e) {
            result.error("error", e.getMessage(), null);
        }
    }

    /** The Dart side starts listening on an event channel; false when no handler is set. */
    public boolean listen(String channel, Object arguments, EventChannel.EventSink events) {
        EventChannel.StreamHandler handler = streamHandlers.get(channel);
        if (handler == null) {
            return false;
        }
        // Unlike the real EventChannel, a second listen does not cancel the active stream first,
        // and an exception from onListen is not sent back as an error.
        handler.onListen(arguments, new DartEventSink(events));
        return true;
    }

    public boolean cancel(String channel, Object arguments) {
        EventChannel.StreamHandler handler = streamHandlers.get(channel);
        if (handler == null) {
            return false;
        }
        // The real channel answers a cancel with no active stream with an error; here onCancel is
        // called regardless.
        handler.onCancel(arguments);
        return true;
    }
}
