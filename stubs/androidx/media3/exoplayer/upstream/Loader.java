// Stands in for media3's Loader types (declaration only, library fragment).
package androidx.media3.exoplayer.upstream;

import java.io.IOException;

public final class Loader {
    private Loader() {
    }

    public interface Loadable {
        void load() throws IOException;

        void cancelLoad();
    }

    public static class UnexpectedLoaderException extends IOException {
    }
}
