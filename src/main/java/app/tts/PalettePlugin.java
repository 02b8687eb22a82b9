package app.tts;

import android.content.Context;

import settings.AppSettings;

import kotlin.jvm.internal.Intrinsics;

public final class PalettePlugin implements W1.b_2, a2.o_2 {
    public C1.a_2 channel;
    public Context appContext;

    @Override
    public final void onAttachedToEngine(W1.a_2 binding) {
        Context applicationContext = binding.a;
        this.appContext = applicationContext;
        C1.a_2 methodChannel = new C1.a_2(binding.c, "org.example.wenku8/palette");
        // Registers this plugin as the handler on the palette channel. Detach unregisters it, but
        // appContext is kept.
        methodChannel.q(this);
        this.channel = methodChannel;
    }

    @Override
    public final void onDetachedFromEngine(W1.a_2 binding) {
        C1.a_2 methodChannel = this.channel;
        if (methodChannel != null) {
            methodChannel.q(null);
        }
        this.channel = null;
    }

    @Override
    public final void B(a2.n_2 call, Z1.k_2 result) {
        try {
            String method = (String) call.a;
            if (Intrinsics.areEqual(method, "read")) {
                Context context = this.appContext;
                if (context != null) {
                    result.a(AppSettings.readIconEnabled(context));
                    return;
                } else {
                    // appContext is null only before attach. The null throw ends in the "palette"
                    // error below.
                    Intrinsics.throwUninitializedPropertyAccessException("context");
                    throw null;
                }
            }
            if (Intrinsics.areEqual(method, "icon")) {
                Boolean enabled = (Boolean) call.t("enabled");
                if (enabled == null) {
                    // A missing or non-boolean argument ends in the "palette" error, like any
                    // other failure here.
                    throw new IllegalStateException("图标设置无效");
                }
                boolean enabledValue = enabled.booleanValue();
                Context context = this.appContext;
                if (context != null) {
                    AppSettings.setIconEnabled(context, enabledValue);
                    result.a(null);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("context");
                    throw null;
                }
            }
            result.b();
        } catch (Exception e) {
            result.c("palette", "配色或图标设置未完成，请重试", null);
        }
    }

}
