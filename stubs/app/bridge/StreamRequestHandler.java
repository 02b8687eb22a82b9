// Stands in for the Flutter embedding's EventChannel stream request handler (its active sink and channel).
package app.bridge;

import java.util.concurrent.atomic.AtomicReference;

import io.flutter.plugin.common.EventChannel;

public class StreamRequestHandler {
    public final AtomicReference<StreamRequest> activeSink = new AtomicReference<>();
    public EventChannel channel;
}
