package app.tts;

import channel.CallChannel;
import kotlin.jvm.internal.Intrinsics;
import messaging.CallHandler;
import messaging.CallRequest;
import plugin.EngineBinding;
import plugin.EnginePlugin;
import results.MethodResult;

/**
 * Binds the lan_discovery channel. Every call is answered as not implemented.
 */
public final class LanDiscoveryPlugin implements EnginePlugin, CallHandler {
    public CallChannel channel;

    @Override
    public void onAttachedToEngine(EngineBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        CallChannel lanChannel = new CallChannel(binding.messenger, "org.example.wenku8/lan_discovery");
        lanChannel.setCallHandler(this);
        channel = lanChannel;
    }

    /**
     * Clearing the handler stops the channel from calling this instance after detach.
     */
    @Override
    public void onDetachedFromEngine(EngineBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        CallChannel current = channel;
        if (current != null) {
            current.setCallHandler(null);
        }
        channel = null;
    }

    @Override
    public void onMethodCall(CallRequest call, MethodResult result) {
        Intrinsics.checkNotNullParameter(call, "call");
        result.notImplemented();
    }
}
