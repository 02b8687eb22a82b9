package app.tts;

/**
 * Value pair compared on both fields. The hash is 31 * top + bottom, so (1, 2) hashes to 33, while
 * (2, 1) hashes to 63.
 */
public final class Bounds {
    public final int top;
    public final int bottom;

    public Bounds(int top, int bottom) {
        this.top = top;
        this.bottom = bottom;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Bounds)) {
            return false;
        }
        Bounds bounds = (Bounds) obj;
        return this.top == bounds.top && this.bottom == bounds.bottom;
    }

    public final int hashCode() {
        return Integer.hashCode(this.bottom) + (Integer.hashCode(this.top) * 31);
    }

    public final String toString() {
        return "Bounds(top=" + this.top + ", bottom=" + this.bottom + ")";
    }
}
