// Stands in for media3 Clock.
package app.util;

public interface TimeSource {
}
