// Stands in for media3's PlayerId (declaration only, library fragment).
package androidx.media3.exoplayer.analytics;

public class PlayerId {
}
