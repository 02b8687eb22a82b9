// Stands in for media3's PositionHolder (declaration only, library fragment).
package androidx.media3.extractor;

public final class PositionHolder {
}
