// Stands in for kotlin.text.StringsKt (split, substringAfterLast); each member hands on to it.
package app.text;

import java.util.List;

public final class Strings {
    private Strings() {
    }

    public static List split(String value, char[] delimiters) {
        return kotlin.text.StringsKt.split(value, delimiters, false, 0);
    }

    public static String afterLastChar(String value, char delimiter, String missingDelimiterValue) {
        return kotlin.text.StringsKt.substringAfterLast(value, delimiter, missingDelimiterValue);
    }
}
