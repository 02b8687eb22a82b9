// Stands in for a media3 MediaSourceEventListener payload.
package app.media;

public class Event {
}
