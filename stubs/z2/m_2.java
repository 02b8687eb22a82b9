package z2;

// Stands in for kotlin.text.StringsKt (StringsKt__StringNumberConversionsKt) under its obfuscated name: Q = toIntOrNull.
public final class m_2 {
    private m_2() {
    }

    public static Integer Q(String text) {
        return kotlin.text.StringsKt.toIntOrNull(text);
    }
}
