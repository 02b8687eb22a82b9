package z2;

// Stands in for kotlin.text.StringsKt (its StringsKt__StringsKt part), handing on to the facade.
public final class StringsKt__StringsKt {
    private StringsKt__StringsKt() {
    }

    public static String substringAfterLast(String text, char delimiter, String missingDelimiterValue) {
        return kotlin.text.StringsKt.substringAfterLast(text, delimiter, missingDelimiterValue);
    }
}
