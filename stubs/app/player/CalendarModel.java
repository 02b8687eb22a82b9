// Stands in for media3 RendererConfiguration.
package app.player;

public class CalendarModel {
}
