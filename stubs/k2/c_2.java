package k2;

import java.util.LinkedHashMap;

// Stands in for kotlin.collections.builders.MapBuilder under its obfuscated name.
public final class c_2 extends LinkedHashMap {
    public c_2(int initialCapacity) {
        super(initialCapacity);
    }
}
