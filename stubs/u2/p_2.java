package u2;

// Stands in for kotlin.jvm.functions.Function2 under its obfuscated name: g = invoke.
// Each name hands on to the other, so an implementation gives either one.
public interface p_2 extends kotlin.jvm.functions.Function2<Object, Object, Object> {
    default Object g(Object p1, Object p2) {
        return invoke(p1, p2);
    }

    @Override
    default Object invoke(Object p1, Object p2) {
        return g(p1, p2);
    }
}
