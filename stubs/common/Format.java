// Stands in for media3's Format with the one field read (declaration only, library fragment).
package common;

public class Format {
    public String sampleMimeType;
}
