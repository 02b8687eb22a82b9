// Stands in for media3's RendererConfiguration (declaration only, library fragment).
package androidx.media3.exoplayer;

public class RendererConfiguration {
}
