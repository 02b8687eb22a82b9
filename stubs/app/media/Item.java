// Stands in for media3 MediaSource.MediaPeriodId.
package app.media;

public class Item {
}
