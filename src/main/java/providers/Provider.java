/*
 * Implements Kotlin's Lazy over a Function0: the first getValue runs the initializer and caches
 * its result, later calls return the cache, and isInitialized tells whether that has happened.
 */
package providers;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;

/**
 * A value made on first use, once, under this object's lock. get() is getValue().
 */
public final class Provider<T> implements Lazy<T> {
    private Function0<? extends T> initializer;
    private T value;
    /**
     * Kept apart from value so that a null result is cached too and never recomputed.
     */
    private boolean initialized;

    public Provider(Function0<? extends T> initializer) {
        this.initializer = initializer;
    }

    @Override
    public synchronized T getValue() {
        if (!initialized) {
            value = initializer.invoke();
            initialized = true;
            // Clearing the initializer releases whatever it captured; if invoke throws, these
            // lines are skipped, initialized stays false and the next getValue runs the
            // initializer again.
            initializer = null;
        }
        return value;
    }

    @Override
    public synchronized boolean isInitialized() {
        return initialized;
    }

    public T get() {
        return getValue();
    }
}
