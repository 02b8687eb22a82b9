package app.tts;

import kotlin.jvm.internal.Intrinsics;

/**
 * Registers the custom_speech channel and answers every call with result.b().
 */
public final class CustomSpeechPlugin implements W1.b_2, a2.o_2 {
    public C1.a_2 channel;

    @Override // a2.o_2
    public void B(a2.n_2 call, Z1.k_2 result) {
        Intrinsics.checkNotNullParameter(call, "call");
        result.b();
    }

    @Override // W1.b_2
    public void onAttachedToEngine(W1.a_2 binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        C1.a_2 methodChannel = new C1.a_2(binding.c, "org.example.wenku8/custom_speech");
        methodChannel.q(this);
        this.channel = methodChannel;
    }

    @Override // W1.b_2
    public void onDetachedFromEngine(W1.a_2 binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        C1.a_2 methodChannel = this.channel;
        if (methodChannel != null) {
            // The handler is unregistered before the reference is dropped, so calls stop reaching
            // this instance.
            methodChannel.q(null);
        }
        this.channel = null;
    }
}
