package y2;

import java.util.Iterator;

// Stands in for kotlin.sequences.TakeSequence: the first LIMIT elements of the wrapped sequence.
public final class WrappedSequence implements kotlin.sequences.Sequence {
    // The count the trace report keeps; the first commit lost the number, so this is a choice.
    public static final int LIMIT = 8;

    private final kotlin.sequences.Sequence sequence;

    public WrappedSequence(kotlin.sequences.Sequence sequence) {
        this.sequence = kotlin.sequences.SequencesKt.take(sequence, LIMIT);
    }

    @Override
    public Iterator iterator() {
        return sequence.iterator();
    }
}
