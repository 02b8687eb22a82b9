// Stands in for media3 MediaSource.MediaPeriodId.
package app.source;

public class TextEncodingDetector {
}
