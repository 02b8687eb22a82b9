// Stands in for media3's MediaMetricsListener under its obfuscated name: alias of app.analytics.StatsBuilder.
package W;

import java.util.HashMap;

public class j_2 extends app.analytics.StatsBuilder {
    /** sessionManager. */
    public PlaybackSessionManager b;
    /** bandwidthTimeMs per session. */
    public final HashMap g = new HashMap();
    /** bandwidthBytes per session. */
    public final HashMap h = new HashMap();
}
