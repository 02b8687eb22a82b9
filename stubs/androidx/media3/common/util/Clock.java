// Stands in for media3's Clock (declaration only, library fragment).
package androidx.media3.common.util;

public interface Clock {
}
