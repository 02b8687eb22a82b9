// Stands in for kotlinx.coroutines' internal resumeCancellableWith (declaration only, library fragment).
package dispatch;

import kotlin.coroutines.Continuation;

public final class DispatchHelper {
    private DispatchHelper() {
    }

    /**
     * Throws in this stub, where kotlinx.coroutines resumes the continuation with the result.
     */
    public static void resumeCancellableWith(Object result, Continuation<?> continuation) {
        throw new UnsupportedOperationException("kotlinx.coroutines stand-in");
    }
}
