// Stands in for media3's LoadErrorHandlingPolicy.FallbackSelection under its obfuscated name (declaration only, library fragment).
package W0;

public class e_2 {
    public final long exclusionDurationMs;
    public final int type;

    public e_2(long exclusionDurationMs, int type) {
        this.exclusionDurationMs = exclusionDurationMs;
        this.type = type;
    }
}
