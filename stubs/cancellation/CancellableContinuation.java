// Stands in for kotlinx.coroutines' CancellableContinuationImpl (declaration only, library fragment).
package cancellation;

public interface CancellableContinuation {
    /** detachChild. */
    void detach();
}
