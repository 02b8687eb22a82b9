// Stands in for media3 PlaybackException as MediaMetricsListener keeps it.
package app.core;

public class FormatInfo {
}
