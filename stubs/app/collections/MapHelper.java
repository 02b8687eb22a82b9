// Stands in for kotlin.collections.MapsKt (mapOf); it hands on to it.
package app.collections;

import java.util.Map;

public final class MapHelper {
    private MapHelper() {
    }

    @SuppressWarnings("unchecked")
    public static Map mapOf(app.tuple.NamedValue... pairs) {
        kotlin.Pair<Object, Object>[] real = new kotlin.Pair[pairs.length];
        for (int i = 0; i < pairs.length; i++) {
            real[i] = pairs[i].pair;
        }
        return kotlin.collections.MapsKt.mapOf(real);
    }
}
