// Stands in for media3's LoadErrorHandlingPolicy types (declaration only, library fragment).
package androidx.media3.exoplayer.upstream;

import java.io.IOException;

public interface LoadErrorHandlingPolicy {
    class FallbackOptions {
        /**
         * Always throws in this stub, while media3 returns whether a fallback of the given type is
         * available.
         */
        public boolean isFallbackAvailable(int type) {
            throw new UnsupportedOperationException("media3 stand-in");
        }
    }

    class LoadErrorInfo {
        public int errorCount;
        public IOException exception;
    }

    class FallbackSelection {
        public final long exclusionDurationMs;
        public final int type;

        public FallbackSelection(long exclusionDurationMs, int type) {
            this.exclusionDurationMs = exclusionDurationMs;
            this.type = type;
        }
    }
}
