// Stands in for media3 DefaultAnalyticsCollector.MediaPeriodQueueTracker.
package app.queue;

public class FlutterActivityBinding {
    public Object items;
    public Object first;
    public Object last;
    public Object cached;
    public Object settings;

    public static Object create(app.common.Environment player, app.collect.Lists queue, app.media.Item playingPeriod, app.common.Settings period) {
        throw new UnsupportedOperationException("media3 stand-in");
    }

    public void refresh(Object timeline) {
        throw new UnsupportedOperationException("media3 stand-in");
    }
}
