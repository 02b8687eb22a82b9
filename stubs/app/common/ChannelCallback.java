// Stands in for the Flutter embedding's EventChannel stream handler used by a library fragment.
package app.common;

import io.flutter.plugin.common.EventChannel;

public final class ChannelCallback implements EventChannel.StreamHandler {
    public final int kind;
    public final Object target;

    public ChannelCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        throw new UnsupportedOperationException("Flutter embedding stand-in");
    }

    @Override
    public void onCancel(Object arguments) {
        throw new UnsupportedOperationException("Flutter embedding stand-in");
    }
}
