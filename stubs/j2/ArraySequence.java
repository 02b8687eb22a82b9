package j2;

import java.util.Iterator;

// Stands in for the sequence kotlin.collections.ArraysKt.asSequence makes over an array (kind 0:
// an Object array).
public final class ArraySequence implements kotlin.sequences.Sequence {
    public final int kind;
    public final Object array;

    public ArraySequence(int kind, Object array) {
        this.kind = kind;
        this.array = array;
    }

    @Override
    public Iterator iterator() {
        return kotlin.jvm.internal.ArrayIteratorKt.iterator((Object[]) array);
    }
}
