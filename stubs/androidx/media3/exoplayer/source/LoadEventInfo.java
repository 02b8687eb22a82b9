// Stands in for media3's LoadEventInfo (declaration only, library fragment).
package androidx.media3.exoplayer.source;

public class LoadEventInfo {
}
