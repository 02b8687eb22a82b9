package s2;

import java.util.Iterator;

// Stands in for kotlin.sequences.TransformingSequence (Sequence.map), handing on to it.
public final class MappedSequence implements kotlin.sequences.Sequence {
    private final kotlin.sequences.Sequence mapped;

    @SuppressWarnings("unchecked")
    public MappedSequence(kotlin.sequences.Sequence sequence, kotlin.jvm.functions.Function1 transform) {
        this.mapped = kotlin.sequences.SequencesKt.map(sequence, transform);
    }

    @Override
    public Iterator iterator() {
        return mapped.iterator();
    }
}
