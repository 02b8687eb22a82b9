// Stands in for media3's MediaMetadata (declaration only, library fragment).
package androidx.media3.common;

public class MediaMetadata {
}
