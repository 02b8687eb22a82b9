// Stands in for media3's AudioAttributes (declaration only, library fragment).
package androidx.media3.common;

public class AudioAttributes {
}
