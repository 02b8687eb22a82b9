// Stands in for androidx.core AutoScrollHelper.ClampedScroller.
package androidx.core.widget;

public final class AutoScrollHelper {
    private AutoScrollHelper() {
    }

    public static class ClampedScroller {
        public long startTime;
        public long stopTime;
        public long lastDeltaTime;
        public float stopValue;
        public long rampDownDuration;
        public float deltaScale;

        /**
         * Throws here; androidx returns the scroll ramp value.
         */
        public float getValueAt(long currentTime) {
            throw new UnsupportedOperationException("androidx stand-in");
        }
    }
}
