package z2;

// Stands in for kotlin.text.StringsKt (StringsKt__StringsKt) under its obfuscated name.
public final class f_2 {
    private f_2() {
    }

    /** split(vararg delimiters). */
    public static java.util.List<String> d0(CharSequence text, char[] delimiters) {
        return kotlin.text.StringsKt.split(text, delimiters, false, 0);
    }

    /** contains(other, ignoreCase). */
    public static boolean V(CharSequence text, CharSequence other, boolean ignoreCase) {
        return kotlin.text.StringsKt.contains(text, other, ignoreCase);
    }

    /** removePrefix. */
    public static String c0(String text, String prefix) {
        return kotlin.text.StringsKt.removePrefix(text, prefix);
    }

    /** isBlank. */
    public static boolean a0(CharSequence text) {
        return kotlin.text.StringsKt.isBlank(text);
    }
}
