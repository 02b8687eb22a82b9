package u2;

// Stands in for kotlin.jvm.functions.Function0 under its obfuscated name: e = invoke.
// Each name hands on to the other, so an implementation gives either one.
public interface a_2 extends kotlin.jvm.functions.Function0<Object> {
    default Object e() {
        return invoke();
    }

    @Override
    default Object invoke() {
        return e();
    }
}
