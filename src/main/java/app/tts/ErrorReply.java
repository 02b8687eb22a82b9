package app.tts;

import kotlin.Unit;

/**
 * Deferred error reply. Nothing is sent until e() runs, and SingleReplyResult calls it only for
 * the first reply.
 */
public final class ErrorReply implements u2.a_2 {
    public final Z1.k_2 result;
    public final String code;
    public final String message;
    public final Object details;

    public ErrorReply(Z1.k_2 result, String code, String message, Object details) {
        this.result = result;
        this.code = code;
        this.message = message;
        this.details = details;
    }

    @Override // u2.a_2
    public final Object e() {
        String message = this.message;
        Object details = this.details;
        this.result.c(this.code, message, details);
        return Unit.INSTANCE;
    }
}
