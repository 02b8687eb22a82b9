/*
 * Gives a coroutine continuation a fixed CoroutineContext, taken either from the constructor or
 * from the completion it wraps, and lets it release its intercepted form. releaseIntercepted waits
 * while the dispatch state holds the claimed marker. It then detaches any cancellable continuation
 * found in that state and replaces the intercepted reference with the completed marker.
 */
package coroutine.impl;

import cancellation.CancellableContinuation;

import kotlin.coroutines.CoroutineContext.Element;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;

import dispatch.DispatchSymbols;
import dispatch.DispatchedContinuation;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.BaseContinuationImpl;
import kotlin.coroutines.jvm.internal.CompletedContinuation;

import kotlin.jvm.internal.Intrinsics;

public abstract class ContextualContinuation extends BaseContinuationImpl {
    public final CoroutineContext context;
    /**
     * Not serialized. releaseIntercepted treats null or this as nothing to release and otherwise
     * casts the value to DispatchedContinuation.
     */
    public transient Continuation intercepted;

    public ContextualContinuation(Continuation continuation, CoroutineContext coroutineContext) {
        super(continuation);
        this.context = coroutineContext;
    }

    @Override
    public CoroutineContext getContext() {
        CoroutineContext coroutineContext = this.context;
        // Fails when the context is null, which the one-argument constructor produces for a null
        // completion.
        Intrinsics.checkNotNull(coroutineContext);
        return coroutineContext;
    }

    @Override
    public void releaseIntercepted() {
        Continuation continuationIntercepted = this.intercepted;
        if (continuationIntercepted != null && continuationIntercepted != this) {
            Element element = getContext().get(ContinuationInterceptor.Key);
            Intrinsics.checkNotNull(element);
            ContinuationInterceptor interceptor = (ContinuationInterceptor) element;
            DispatchedContinuation dispatched = (DispatchedContinuation) continuationIntercepted;
            AtomicReferenceFieldUpdater stateUpdater = DispatchedContinuation.STATE_UPDATER;
            // Spin while the state still holds the claimed marker.
            while (stateUpdater.get(dispatched) == DispatchSymbols.CLAIMED) {
            }
            // Read again after the loop, so the state examined is the first value seen that is not
            // the claimed marker.
            Object state = stateUpdater.get(dispatched);
            CancellableContinuation cancellable;
            if (state instanceof CancellableContinuation) {
                cancellable = (CancellableContinuation) state;
            } else {
                cancellable = null;
            }
            if (cancellable != null) {
                cancellable.detach();
            }
        }
        // Assigned on every call, including when nothing was intercepted.
        this.intercepted = CompletedContinuation.INSTANCE;
    }

    public ContextualContinuation(Continuation continuation) {
        this(continuation, continuation != null ? continuation.getContext() : null);
    }
}
