package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.MethodChannel;

/**
 * The engine's reply to one call: it hands the answer on to the Dart side. A reply is sent once: a second answer throws, as the engine's does.
 */
public class DartReply implements MethodChannel.Result {
    private final MethodChannel.Result target;
    private boolean replied;

    public DartReply(MethodChannel.Result target) {
        this.target = target;
    }

    private boolean first() {
        if (replied) {
            throw new IllegalStateException("Reply already submitted");
        }
        replied = true;
        return target != null;
    }

    @Override
    public void success(Object result) {
        if (first()) {
            target.success(result);
        }
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        if (first()) {
            target.error(errorCode, errorMessage, errorDetails);
        }
    }

    @Override
    public void notImplemented() {
        if (first()) {
            target.notImplemented();
        }
    }
}
