/*
 * Adds a fixed arity to a context-carrying continuation, and prints it as its function type when
 * it has no completion.
 */
package coroutine.impl;

import kotlin.coroutines.Continuation;

import kotlin.jvm.internal.FunctionBase;
import kotlin.jvm.internal.Intrinsics;
import runtime.LambdaRenderer;

public abstract class LambdaContinuation extends ContextualContinuation implements FunctionBase {
    public final int arity;

    public LambdaContinuation(int arity, Continuation continuation) {
        super(continuation);
        this.arity = arity;
    }

    @Override
    public final int getArity() {
        return this.arity;
    }

    @Override
    public final String toString() {
        if (getCompletion() != null) {
            return super.toString();
        }
        LambdaRenderer.INSTANCE.getClass();
        // The concrete class must declare at least one interface directly, because index 0 of that
        // array is read. For example, "kotlin.jvm.functions.Function2<...>" becomes
        // "Function2<...>".
        String string = getClass().getGenericInterfaces()[0].toString();
        // Drop the 21-character "kotlin.jvm.functions." prefix.
        if (string.startsWith("kotlin.jvm.functions.")) {
            string = string.substring(21);
        }
        Intrinsics.checkNotNullExpressionValue(string, "renderLambdaToString(...)");
        return string;
    }
}
