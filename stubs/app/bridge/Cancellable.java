// Stands in for a library interface with a single cancel().
package app.bridge;

public interface Cancellable {
    void cancel();
}
