package common;

/** Outlined string concatenations. */
public final class PendingIntentHelper {
    private PendingIntentHelper() {
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    /** The per-widget preference key, prefix first: keyFor(7, "quote_") is "quote_7". */
    public static String keyFor(int widgetId, String prefix) {
        return prefix + widgetId;
    }
}
