// Stands in for kotlin-stdlib's ContinuationInterceptor.Key: hands on to it.
package context;

import kotlin.coroutines.ContinuationInterceptor;

public final class InterceptorKey {
    public static final ContinuationInterceptor.Key INSTANCE = ContinuationInterceptor.Key;

    private InterceptorKey() {
    }
}
