/*
 * Immutable. scale multiplies the base amplitude, so 0.5 plays the pulse at half of it.
 */
package app.tts;

/**
 * One pulse of a haptic cue: the pause before it, and its amplitude relative to the strength's
 * base amplitude.
 */
public final class Pulse {
    public final long delayMs;
    public final float scale;

    public Pulse(long delayMs, float scale) {
        this.delayMs = delayMs;
        this.scale = scale;
    }
}
