package j2;

import java.util.Map;

// Stands in for kotlin.collections.MapsKt under its obfuscated name; each member hands on to it.
public final class t_2 {
    private t_2() {
    }

    /** build(builder): the finished map, which is the builder itself. */
    public static k2.c_2 V(k2.c_2 builder) {
        return builder;
    }

    /** mapCapacity(expectedSize): the initial capacity of a hash map for that many entries. */
    public static int W(int expectedSize) {
        return kotlin.collections.MapsKt.mapCapacity(expectedSize);
    }

    /** putAll(map, vararg pairs). */
    @SuppressWarnings("unchecked")
    public static void Y(Map destination, i2.b_2[] pairs) {
        for (i2.b_2 pair : pairs) {
            destination.put(pair.pair.getFirst(), pair.pair.getSecond());
        }
    }

    /** mapOf(vararg pairs). */
    @SuppressWarnings("unchecked")
    public static Map X(i2.b_2... pairs) {
        kotlin.Pair<Object, Object>[] real = new kotlin.Pair[pairs.length];
        for (int i = 0; i < pairs.length; i++) {
            real[i] = pairs[i].pair;
        }
        return kotlin.collections.MapsKt.mapOf(real);
    }
}
