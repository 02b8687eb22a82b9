package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.MethodChannel;

/**
 * The engine's reply to one call: it implements every alias of MethodChannel.Result and hands the
 * answer on to the Dart side. A reply is sent once: a second answer throws, as the engine's does.
 */
public class DartReply implements MethodChannel.Result, Z1.k_2, a2.ErrorResult, Z1.MethodResult, results.MethodResult,
        app.result.MethodResult, app.bridge.MethodResult, app.channel.ErrorResult {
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
