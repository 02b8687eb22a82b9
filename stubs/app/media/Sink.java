// Stands in for a media3 MediaSourceEventListener callback.
package app.media;

public interface Sink {
    void onEvent(Object windowIndex, Object mediaPeriodId, Event payload);
}
