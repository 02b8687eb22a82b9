/*
 * Serves a Flutter method channel that reads and writes one icon setting through AppSettings.
 * onAttachedToEngine stores the application context and registers this handler, and
 * onDetachedFromEngine unregisters it. In between, onMethodCall answers "read" with the stored
 * flag and "icon" by writing the enabled argument. Any failure inside a call, including a missing
 * context or argument, goes back as one error with code palette.
 */
package app.tts;

import android.content.Context;

import settings.AppSettings;

import kotlin.jvm.internal.Intrinsics;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class PalettePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    public MethodChannel channel;
    /**
     * Kept after detach. Only the channel is cleared.
     */
    public Context appContext;

    @Override
    public final void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        Context applicationContext = binding.getApplicationContext();
        this.appContext = applicationContext;
        // The Dart side must open a channel with exactly this name for calls to reach this
        // handler.
        MethodChannel methodChannel = new MethodChannel(binding.getBinaryMessenger(), "org.example.wenku8/palette");
        methodChannel.setMethodCallHandler(this);
        this.channel = methodChannel;
    }

    @Override
    public final void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        MethodChannel methodChannel = this.channel;
        if (methodChannel != null) {
            // Removing the handler stops the engine from routing further calls here.
            methodChannel.setMethodCallHandler(null);
        }
        this.channel = null;
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        try {
            String method = call.method;
            if (Intrinsics.areEqual(method, "read")) {
                Context context = this.appContext;
                if (context != null) {
                    result.success(AppSettings.readIconEnabled(context));
                    return;
                } else {
                    // Throws an unchecked exception when the plugin was never attached. The catch
                    // below turns it into the palette error, so the throw null line is never
                    // reached.
                    Intrinsics.throwUninitializedPropertyAccessException("context");
                    throw null;
                }
            }
            if (Intrinsics.areEqual(method, "icon")) {
                // A missing or null enabled argument throws, and that also ends in the palette
                // error rather than a crash.
                Boolean enabled = (Boolean) call.argument("enabled");
                if (enabled == null) {
                    throw new IllegalStateException("图标设置无效");
                }
                boolean enabledValue = enabled.booleanValue();
                Context context = this.appContext;
                if (context != null) {
                    AppSettings.setIconEnabled(context, enabledValue);
                    result.success(null);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("context");
                    throw null;
                }
            }
            // Any other method name is answered as not implemented.
            result.notImplemented();
        } catch (Exception e) {
            result.error("palette", "配色或图标设置未完成，请重试", null);
        }
    }

}
