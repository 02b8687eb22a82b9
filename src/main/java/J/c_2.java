package J;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import io.flutter.plugin.common.MethodChannel;

/**
 * Deferred replies (Function0); kind 2, the one reply here: the method is not implemented.
 */
public final class c_2 implements Function0 {
    public final int kind;
    public final Object result;

    public c_2(int kind, Object result) {
        this.kind = kind;
        this.result = result;
    }

    @Override
    public final Object invoke() {
        ((MethodChannel.Result) this.result).notImplemented();
        return Unit.INSTANCE;
    }
}
