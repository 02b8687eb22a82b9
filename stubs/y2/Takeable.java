package y2;

// Stands in for kotlin.sequences.DropTakeSequence, whose take keeps the first frames of a trace
// (the count is WrappedSequence.LIMIT).
public interface Takeable extends kotlin.sequences.Sequence {
    kotlin.sequences.Sequence take();
}
