package j2;

import java.util.Set;

// Stands in for kotlin.collections.EmptySet under its obfuscated name: a = the empty set.
public final class s_2 {
    public static final Set a = kotlin.collections.SetsKt.emptySet();

    private s_2() {
    }
}
