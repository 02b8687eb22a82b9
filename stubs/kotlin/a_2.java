package kotlin;

// Stands in for kotlin.ResultKt under its obfuscated name: a = createFailure.
public final class a_2 {
    private a_2() {
    }

    public static Object a(Throwable exception) {
        return ResultKt.createFailure(exception);
    }
}
