// Stands in for kotlin.ranges.RangesKt (coerceIn to 0..1); it hands on to it.
package app.math;

public final class Ranges {
    private Ranges() {
    }

    public static float clampUnit(float value) {
        return kotlin.ranges.RangesKt.coerceIn(value, 0.0f, 1.0f);
    }
}
