/*
 * Converts loosely typed JSON values into Integer or LocalDate, answering null instead of throwing
 * for anything that does not fit.
 */
package util;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;

import org.json.JSONObject;

/** Lenient readers for values of the reading snapshot JSON. */
public final class ParseUtils {
    private ParseUtils() {
    }

    /** The key's value as an Integer, or null when json is null or the value is not a whole int. */
    public static Integer optInteger(JSONObject json, String key) {
        // A missing key gives null from opt, and JSONObject.NULL is no Number, so both end as
        // null.
        return json != null ? parseInteger(json.opt(key)) : null;
    }

    /**
     * An int for integral numbers within the int range (a whole, finite double counts too);
     * null for anything else, including JSON null and strings.
     */
    public static Integer parseInteger(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).intValue();
        }
        if (value instanceof Long) {
            long number = (Long) value;
            // A long outside the int range, e.g. 3000000000, gives null rather than a wrapped
            // value.
            return number >= Integer.MIN_VALUE && number <= Integer.MAX_VALUE ? (int) number : null;
        }
        if (value instanceof Double || value instanceof Float) {
            double number = ((Number) value).doubleValue();
            // NaN and infinities fail the % 1.0 test because both give NaN; 3.0 gives 3, while 2.5
            // and 3e10 give null.
            return number % 1.0 == 0.0 && number >= Integer.MIN_VALUE && number <= Integer.MAX_VALUE ? (int) number : null;
        }
        // Other Number types, such as BigInteger or BigDecimal, also end here.
        return null;
    }

    /** An ISO yyyy-MM-dd date, or null when the text is null or not such a date. */
    public static LocalDate parseLocalDate(String text) {
        if (text == null) {
            return null;
        }
        try {
            // LocalDate.parse uses the ISO local date format, so a time part or an impossible day
            // throws and yields null.
            return LocalDate.parse(text);
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
