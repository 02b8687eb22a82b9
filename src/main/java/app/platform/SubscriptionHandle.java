/*
 * Registers a stream handler on a Flutter event channel at construction. cancel() later ends the
 * current stream request at most once by sending a null message, the event channel's end-of-stream
 * signal, on that channel's name.
 */
package app.platform;

import app.common.ChannelCallback;

import app.bridge.Cancellable;
import app.bridge.MessageSender;
import app.bridge.StreamRequest;
import app.bridge.StreamRequestHandler;

import io.flutter.plugin.common.EventChannel;

public final class SubscriptionHandle implements Cancellable {
    /**
     * Null until assigned; cancel() does nothing while it is null.
     */
    public StreamRequest request;

    public SubscriptionHandle(MessageSender sender, String name) {
        new EventChannel(sender, name).setStreamHandler(new ChannelCallback(2, this));
    }

    @Override
    public final void cancel() {
        StreamRequest pending = this.request;
        if (pending != null) {
            StreamRequestHandler handler = pending.owner;
            // closes only once, and only while this request is still the active one
            if (!pending.closed.getAndSet(true) && handler.activeSink.get() == pending) {
                EventChannel destination = handler.channel;
                ((MessageSender) destination.messenger).send(destination.name, null);
            }
        }
    }
}
