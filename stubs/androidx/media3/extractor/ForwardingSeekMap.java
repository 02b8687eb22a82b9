// Stands in for media3's ForwardingSeekMap as StartOffsetExtractorOutput makes it (declaration only, library fragment).
package androidx.media3.extractor;

public class ForwardingSeekMap implements SeekMap {
    public final Object owner;
    public final SeekMap wrapped;

    public ForwardingSeekMap(Object owner, SeekMap seekMap, SeekMap wrapped) {
        this.owner = owner;
        this.wrapped = wrapped;
    }
}
