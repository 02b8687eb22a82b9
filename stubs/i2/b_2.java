package i2;

// Stands in for kotlin.Pair under its obfuscated name; it holds the real pair.
public final class b_2 {
    public final kotlin.Pair<Object, Object> pair;

    public b_2(Object first, Object second) {
        this.pair = new kotlin.Pair<>(first, second);
    }
}
