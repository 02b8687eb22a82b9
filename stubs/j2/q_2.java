package j2;

import java.util.List;

// Stands in for kotlin.collections.EmptyList under its obfuscated name: a = the empty list.
public final class q_2 {
    public static final List a = kotlin.collections.CollectionsKt.emptyList();

    private q_2() {
    }
}
