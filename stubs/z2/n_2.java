package z2;

// Stands in for kotlin.text.StringsKt (StringsKt__StringsJVMKt) under its obfuscated name: U = startsWith, S = regionMatches.
public final class n_2 {
    private n_2() {
    }

    public static boolean S(int thisOffset, int otherOffset, int length, String text, String other, boolean ignoreCase) {
        return kotlin.text.StringsKt.regionMatches(text, thisOffset, other, otherOffset, length, ignoreCase);
    }

    public static boolean U(String text, String prefix) {
        return kotlin.text.StringsKt.startsWith(text, prefix, false);
    }
}
