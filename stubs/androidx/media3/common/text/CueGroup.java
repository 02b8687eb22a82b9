// Stands in for media3's CueGroup (declaration only, library fragment).
package androidx.media3.common.text;

public class CueGroup {
}
