// Stands in for an R8 always-throw helper inside androidx.recyclerview's DefaultItemAnimator.
package app.core;

public final class PendingIntentHelper {
    public static void fail(Object value) {
        throw new UnsupportedOperationException("androidx stand-in");
    }
}
