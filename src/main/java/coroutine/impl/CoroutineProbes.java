/*
 * Holds a shared mutable probe state and an all-null empty state; probeFrame only rejects a null
 * frame.
 */
package coroutine.impl;

import debug.ProbeState;

import kotlin.coroutines.Continuation;

import kotlin.jvm.internal.Intrinsics;

public abstract class CoroutineProbes {
    public static ProbeState debugState;
    public static final ProbeState EMPTY_STATE = new ProbeState(null, null, null);

    public static final void probeFrame(Continuation continuation) {
        Intrinsics.checkNotNullParameter(continuation, "frame");
    }
}
