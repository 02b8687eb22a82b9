// Stands in for media3 LoadEventInfo.
package app.source;

public class LoadInfo {
}
