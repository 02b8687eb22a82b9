// Stands in for kotlin-stdlib's ReflectionFactory (kotlin.jvm.internal), the lambda renderer.
package runtime;

import kotlin.jvm.internal.ReflectionFactory;

public final class LambdaRenderer extends ReflectionFactory {
    public static final LambdaRenderer INSTANCE = new LambdaRenderer();
}
