// Stands in for media3's Timeline and its Period (declaration only, library fragment).
package androidx.media3.common;

public class Timeline {
    public static class Period {
    }
}
