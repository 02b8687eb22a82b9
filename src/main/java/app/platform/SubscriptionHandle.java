package app.platform;

import app.common.ChannelCallback;

import android.support.v4.media.session.t_2;

import app.bridge.Cancellable;
import app.bridge.MessageSender;
import app.bridge.StreamRequest;

import java.util.concurrent.atomic.AtomicReference;

public final class SubscriptionHandle implements Cancellable {
    public StreamRequest request;

    public SubscriptionHandle(MessageSender sender, String name) {
        new t_2(sender, name).h0(new ChannelCallback(2, this));
    }

    @Override
    public final void cancel() {
        // Does nothing until a request is set. The closed flag makes repeat calls send at most
        // once.
        StreamRequest pending = this.request;
        if (pending != null) {
            t_2 channel = pending.owner;
            // closes only once, and only while this request is still the active one
            if (!pending.closed.getAndSet(true) && ((AtomicReference) channel.c).get() == pending) {
                t_2 destination = (t_2) channel.d;
                ((MessageSender) destination.b).send((String) destination.c, null);
            }
        }
    }
}
