// Stands in for media3 Format (sampleMimeType).
package app.core;

public class Format {
    public String mimeType;
}
