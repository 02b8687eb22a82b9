// Stands in for media3's LoadErrorHandlingPolicy.FallbackOptions under its obfuscated name (declaration only, library fragment).
package l0;

public class h_2 {
    /** isFallbackAvailable. */
    public boolean a(int type) {
        throw new UnsupportedOperationException("media3 stand-in");
    }
}
