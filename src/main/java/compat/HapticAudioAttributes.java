/*
 * Builds VibrationAttributes for haptic cues on API 33 and up: newBuilder returns an empty
 * builder, and configure sets its usage and returns that same builder, so calls chain before
 * build.
 */
package compat;

import android.os.VibrationAttributes;

/**
 * API 33 helpers that build the vibration attributes for haptic cues.
 */
public final class HapticAudioAttributes {
    private HapticAudioAttributes() {
    }

    public static VibrationAttributes.Builder newBuilder() {
        return new VibrationAttributes.Builder();
    }

    /** Touch feedback, the counterpart of the sonification audio usage used before API 33. */
    public static VibrationAttributes.Builder configure(VibrationAttributes.Builder builder) {
        return builder.setUsage(VibrationAttributes.USAGE_TOUCH);
    }
}
