// Stands in for media3's MediaLoadData (dataType).
package androidx.media3.exoplayer.source;

public class MediaLoadData {
    public int dataType;
}
