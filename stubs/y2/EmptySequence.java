package y2;

// Stands in for kotlin.sequences.EmptySequence (not public to Java): INSTANCE is emptySequence().
public final class EmptySequence {
    public static final kotlin.sequences.Sequence INSTANCE = kotlin.sequences.SequencesKt.emptySequence();

    private EmptySequence() {
    }
}
