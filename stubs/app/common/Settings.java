// Stands in for media3 Timeline.Period.
package app.common;

public class Settings {
}
