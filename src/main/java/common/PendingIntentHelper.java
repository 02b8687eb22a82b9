package common;

/** Outlined string concatenations. */
public final class PendingIntentHelper {
    private PendingIntentHelper() {
    }

    /** The per-widget preference key, prefix first: keyFor(7, "quote_") is "quote_7". */
    public static String keyFor(int widgetId, String prefix) {
        return prefix + widgetId;
    }
}
