package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.EventChannel;

/** The engine's sink for one listener. */
public class DartEventSink implements EventChannel.EventSink {
    private final EventChannel.EventSink target;

    public DartEventSink(EventChannel.EventSink target) {
        this.target = target;
    }

    @Override
    public void success(Object event) {
        // Unlike the real sink, this still forwards after endOfStream.
        target.success(event);
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        target.error(errorCode, errorMessage, errorDetails);
    }

    @Override
    public void endOfStream() {
        target.endOfStream();
    }
}
