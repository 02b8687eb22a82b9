package J;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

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
        ((Z1.k_2) this.result).b();
        return Unit.INSTANCE;
    }
}
