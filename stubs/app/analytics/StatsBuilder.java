// Stands in for media3 MediaMetricsListener (the fields its lambdas update).
package app.analytics;

public class StatsBuilder {
    public int x;
    public int y;
    public app.core.FormatInfo formatInfo;
    public int sourceValue;
}
