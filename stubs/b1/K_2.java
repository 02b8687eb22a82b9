package b1;

import java.util.List;

// Stands in for kotlin.collections.CollectionsKt (CollectionsKt__CollectionsJVMKt) under its obfuscated name: E = listOf(element).
public final class K_2 {
    private K_2() {
    }

    public static List E(Object element) {
        return kotlin.collections.CollectionsKt.listOf(element);
    }
}
