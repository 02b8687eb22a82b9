// Stands in for kotlin-stdlib's CompletedContinuation (kotlin.coroutines.jvm.internal): hands on to it.
package coroutine.impl;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.CompletedContinuation;

public final class ReleasedContinuation {
    public static final Continuation INSTANCE = CompletedContinuation.INSTANCE;

    private ReleasedContinuation() {
    }
}
