/*
 * Wraps result.notImplemented() in a Kotlin Function0 so the reply can be stored and sent later.
 * Every invoke sends it and returns Unit.
 */
package app.tts;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import io.flutter.plugin.common.MethodChannel;

/**
 * Deferred not-implemented reply; kind 2 is the one kind here. Nothing is sent until invoke()
 * runs, as with ErrorReply.
 */
public final class NotImplementedReply implements Function0 {
    public final int kind;
    public final MethodChannel.Result result;

    public NotImplementedReply(int kind, MethodChannel.Result result) {
        this.kind = kind;
        this.result = result;
    }

    @Override
    public final Object invoke() {
        this.result.notImplemented();
        return Unit.INSTANCE;
    }
}
