package y2;

import java.util.Iterator;

import kotlin.sequences.Sequence;

// Stands in for kotlin.sequences.SequencesKt under its obfuscated name: Q = asSequence.
public final class g_2 {
    private g_2() {
    }

    public static Sequence Q(Iterator iterator) {
        return kotlin.sequences.SequencesKt.asSequence(iterator);
    }
}
