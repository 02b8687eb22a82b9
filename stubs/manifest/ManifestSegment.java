// Stands in for media3 DASH's RangedUri (declaration only).
package manifest;

public final class ManifestSegment {
    public String referenceUri;
    public long start;
    public long length;
}
