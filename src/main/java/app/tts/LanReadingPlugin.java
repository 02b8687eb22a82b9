/*
 * Listens on the lan_reading method channel for as long as a Flutter engine is attached. The
 * channel field lets detach remove the handler and forget the channel, and it stays null when
 * detach comes before any attach.
 */
package app.tts;

import kotlin.jvm.internal.Intrinsics;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class LanReadingPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    public MethodChannel channel;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        MethodChannel lanChannel = new MethodChannel(binding.getBinaryMessenger(), "org.example.wenku8/lan_reading");
        lanChannel.setMethodCallHandler(this);
        channel = lanChannel;
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        MethodChannel current = channel;
        if (current != null) {
            current.setMethodCallHandler(null);
        }
        channel = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Intrinsics.checkNotNullParameter(call, "call");
        // Each call gets notImplemented whatever its method name; no handler exists behind it.
        result.notImplemented();
    }
}
