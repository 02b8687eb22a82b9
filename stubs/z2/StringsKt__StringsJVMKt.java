package z2;

// Stands in for kotlin.text.StringsKt (its StringsKt__StringsJVMKt part), handing on to the facade.
public final class StringsKt__StringsJVMKt {
    private StringsKt__StringsJVMKt() {
    }

    public static boolean endsWith(String text, String suffix, boolean ignoreCase) {
        return kotlin.text.StringsKt.endsWith(text, suffix, ignoreCase);
    }
}
