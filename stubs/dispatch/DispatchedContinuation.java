// Stands in for kotlinx.coroutines' DispatchedContinuation (declaration only, library fragment).
package dispatch;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class DispatchedContinuation {
    public static AtomicReferenceFieldUpdater STATE_UPDATER;
}
