// Stands in for androidx ViewCompat's reflection cache.
package app.common;

public final class ViewReflection {
    public static java.lang.reflect.Field cachedField;
}
