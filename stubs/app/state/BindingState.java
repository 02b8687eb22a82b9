// Stands in for media3 DefaultAnalyticsCollector (its period queue tracker and player).
package app.state;

public class BindingState {
    public app.queue.FlutterActivityBinding binding;
    public app.common.Environment environment;
}
