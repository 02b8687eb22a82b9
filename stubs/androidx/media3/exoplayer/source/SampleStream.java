// Stands in for media3's SampleStream (declaration only, library fragment).
package androidx.media3.exoplayer.source;

public interface SampleStream {
}
