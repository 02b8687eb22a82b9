/*
 * Immutable pair of a refresh rate and a mode id, with equality and hashing over both.
 */
package app.tts;

public final class RatePreference {
    public final int modeId;
    public final float rate;

    /**
     * Takes rate first and modeId second, the reverse of the order DisplayMode's constructor uses.
     */
    public RatePreference(float rate, int modeId) {
        this.modeId = modeId;
        this.rate = rate;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RatePreference)) {
            return false;
        }
        RatePreference ratePreference = (RatePreference) other;
        // Float.compare makes NaN rates equal and keeps 0.0f apart from -0.0f, which matches
        // Float.hashCode.
        if (this.modeId != ratePreference.modeId || Float.compare(this.rate, ratePreference.rate) != 0) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        return Float.hashCode(this.rate) + (Integer.hashCode(this.modeId) * 31);
    }

    public final String toString() {
        return "Preference(modeId=" + this.modeId + ", rate=" + this.rate + ")";
    }
}
