package I;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import io.flutter.plugin.common.MethodChannel;

/**
 * Deferred replies (Function0); kind 3, the one reply here: success with the captured value.
 */
public final class a_2 implements Function0 {
    public final int kind;
    public final Object result;
    public final Object value;

    public a_2(int kind, Object result, Object value) {
        this.kind = kind;
        this.result = result;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        ((MethodChannel.Result) this.result).success(this.value);
        return Unit.INSTANCE;
    }
}
