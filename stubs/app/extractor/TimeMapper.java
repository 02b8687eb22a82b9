// Stands in for media3 BinarySearchSeeker.SeekTimestampConverter.
package app.extractor;

public interface TimeMapper {
    long toIndex(long timeUs);
}
