package I;

import kotlin.Unit;

/**
 * Deferred replies (Function0); kind 3, the one reply here: success with the captured value.
 */
public final class a_2 implements u2.a_2 {
    public final int kind;
    public final Object result;
    public final Object value;

    public a_2(int kind, Object result, Object value) {
        this.kind = kind;
        this.result = result;
        this.value = value;
    }

    @Override
    public final Object e() {
        ((Z1.k_2) this.result).a(this.value);
        return Unit.INSTANCE;
    }
}
