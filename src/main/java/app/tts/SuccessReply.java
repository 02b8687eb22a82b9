/*
 * Captures a Result and its value in a Kotlin Function0, so the success reply can be passed around
 * and sent later. Each invoke sends value again and returns Unit.
 */
package app.tts;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import io.flutter.plugin.common.MethodChannel;

/**
 * Deferred success reply with the captured value; kind 3 is the one kind here. Nothing is sent
 * until invoke() runs, as with ErrorReply.
 */
public final class SuccessReply implements Function0 {
    public final int kind;
    public final MethodChannel.Result result;
    public final Object value;

    public SuccessReply(int kind, MethodChannel.Result result, Object value) {
        this.kind = kind;
        this.result = result;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        this.result.success(this.value);
        return Unit.INSTANCE;
    }
}
