// Stands in for media3's MediaPeriodQueue (its analytics collector).
package androidx.media3.exoplayer;

import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

public class MediaPeriodQueue {
    public DefaultAnalyticsCollector analyticsCollector;
}
