// Stands in for a library value read by a no-op runnable.
package app.recycler;

public class PendingUpdate {
    public Object value;
}
