// Stands in for kotlin.Pair; it holds the real pair.
package app.tuple;

public final class NamedValue {
    public final kotlin.Pair<Object, Object> pair;

    public NamedValue(Object first, Object second) {
        this.pair = new kotlin.Pair<>(first, second);
    }
}
