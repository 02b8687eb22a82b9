// Stands in for kotlin-stdlib's BaseContinuationImpl (kotlin.coroutines.jvm.internal): hands on to it, with completion as a field.
package coroutine.impl;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.BaseContinuationImpl;

public abstract class BaseContinuation extends BaseContinuationImpl {
    public final Continuation completion;

    public BaseContinuation(Continuation completion) {
        super(completion);
        this.completion = completion;
    }
}
