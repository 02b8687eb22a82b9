package u2;

// Stands in for kotlin.jvm.functions.Function1 under its obfuscated name: a = invoke.
// Each name hands on to the other, so an implementation gives either one.
public interface l extends kotlin.jvm.functions.Function1<Object, Object> {
    default Object a(Object p1) {
        return invoke(p1);
    }

    @Override
    default Object invoke(Object p1) {
        return a(p1);
    }
}
