package app.tts;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import io.flutter.plugin.common.MethodChannel;

/**
 * Wraps a result so that only the first of success, notImplemented or error reaches it. Later
 * calls are dropped.
 */
public final class SingleReplyResult implements MethodChannel.Result {
    public final SystemSpeechPlugin engine;
    public final MethodChannel.Result result;
    public final Ref.BooleanRef replyState;
    public final String utteranceId;

    public SingleReplyResult(Ref.BooleanRef replyState, SystemSpeechPlugin engine, String utteranceId, MethodChannel.Result result) {
        this.replyState = replyState;
        this.engine = engine;
        this.utteranceId = utteranceId;
        this.result = result;
    }

    @Override
    public final void success(Object value) {
        finish(new SuccessReply(3, this.result, value));
    }

    @Override
    public final void notImplemented() {
        finish(new NotImplementedReply(2, this.result));
    }

    @Override
    public final void error(String code, String message, Object details) {
        Intrinsics.checkNotNullParameter(code, "code");
        finish(new ErrorReply(this.result, code, message, details));
    }

    public final void finish(Function0 action) {
        Ref.BooleanRef state = this.replyState;
        if (state.element) {
            return;
        }
        // The flag is set before cleanup and before the reply, so calls re-entering from the
        // action are ignored.
        state.element = true;
        // The engine's pending request is cleared only while it still belongs to this utterance,
        // so a newer request keeps its fields.
        if (Intrinsics.areEqual(this.engine.requestId, this.utteranceId)) {
            this.engine.requestId = null;
            this.engine.pendingResult = null;
        }
        // The synthesis timeout is cancelled and cleared even when the utterance ids differ.
        Runnable runnable = this.engine.synthTimeout;
        if (runnable != null) {
            this.engine.mainHandler.removeCallbacks(runnable);
        }
        this.engine.synthTimeout = null;
        action.invoke();
    }
}
