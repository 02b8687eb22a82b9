// Stands in for a media3 image value (cast only).
package app.image;

public class ImageItem {
}
