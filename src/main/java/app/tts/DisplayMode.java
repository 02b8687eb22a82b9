/*
 * Immutable value holding a display mode's id, pixel size and refresh rate, with value equality
 * and hashing over all four fields.
 */
package app.tts;

public final class DisplayMode {
    public final int id;
    public final float rate;
    public final int width;
    public final int height;

    public DisplayMode(int id, int width, int height, float rate) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.rate = rate;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DisplayMode)) {
            return false;
        }
        DisplayMode displayMode = (DisplayMode) other;
        // Float.compare is used for rate, so NaN equals NaN and 0.0f differs from -0.0f; this
        // keeps equals consistent with Float.hashCode below.
        if (this.id != displayMode.id || this.width != displayMode.width || this.height != displayMode.height || Float.compare(this.rate, displayMode.rate) != 0) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Folds id, width, height and rate with a factor of 31, in that order, over the same
        // fields equals compares.
        return Float.hashCode(this.rate) + ((Integer.hashCode(this.height) + ((Integer.hashCode(this.width) + (Integer.hashCode(this.id) * 31)) * 31)) * 31);
    }

    public final String toString() {
        return "Mode(id=" + this.id + ", width=" + this.width + ", height=" + this.height + ", rate=" + this.rate + ")";
    }
}
