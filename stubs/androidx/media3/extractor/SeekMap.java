// Stands in for media3's SeekMap (declaration only, library fragment).
package androidx.media3.extractor;

public interface SeekMap {
}
