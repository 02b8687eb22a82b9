// Stands in for kotlinx.coroutines' internal symbols (declaration only, library fragment).
package dispatch;

public final class DispatchSymbols {
    /** REUSABLE_CLAIMED. */
    public static final Object CLAIMED = new Object();

    private DispatchSymbols() {
    }
}
