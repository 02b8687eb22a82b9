// Stands in for media3's FormatHolder (declaration only, library fragment).
package playback;

public final class BookRepository {
    public void clear() {
    }
}
