package app.tts;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import io.flutter.plugin.common.MethodChannel;

/**
 * Deferred error reply. Nothing is sent until invoke() runs, and SingleReplyResult calls it only for
 * the first reply.
 */
public final class ErrorReply implements Function0 {
    public final MethodChannel.Result result;
    public final String code;
    public final String message;
    public final Object details;

    public ErrorReply(MethodChannel.Result result, String code, String message, Object details) {
        this.result = result;
        this.code = code;
        this.message = message;
        this.details = details;
    }

    @Override
    public final Object invoke() {
        String message = this.message;
        Object details = this.details;
        this.result.error(this.code, message, details);
        return Unit.INSTANCE;
    }
}
