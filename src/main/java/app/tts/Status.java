package app.tts;

import kotlin.jvm.internal.Intrinsics;

/**
 * Snapshot value class. surfaceState must be non-null, because equals and hashCode dereference it.
 * surfaceRate, surfaceError and viewRate may be null.
 */
public final class Status {
    public final boolean active;
    public final int submittedSurfaceCount;
    public final int surfaceCount;
    public final String surfaceError;
    public final Float surfaceRate;
    public final String surfaceState;
    public final Float viewRate;
    public final int windowModeId;
    public final boolean windowFocused;
    public final float windowRate;

    public Status(boolean active, int windowModeId, float windowRate, boolean windowFocused, int surfaceCount, int submittedSurfaceCount, Float surfaceRate, String surfaceState, String surfaceError, Float viewRate) {
        this.active = active;
        this.windowModeId = windowModeId;
        this.windowRate = windowRate;
        this.windowFocused = windowFocused;
        this.surfaceCount = surfaceCount;
        this.submittedSurfaceCount = submittedSurfaceCount;
        this.surfaceRate = surfaceRate;
        this.surfaceState = surfaceState;
        this.surfaceError = surfaceError;
        this.viewRate = viewRate;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Status)) {
            return false;
        }
        Status status = (Status) obj;
        // windowRate uses Float.compare, so NaN equals NaN and 0.0f differs from -0.0f. This keeps
        // equals consistent with Float.hashCode.
        return this.active == status.active && this.windowModeId == status.windowModeId && Float.compare(this.windowRate, status.windowRate) == 0 && this.windowFocused == status.windowFocused && this.surfaceCount == status.surfaceCount && this.submittedSurfaceCount == status.submittedSurfaceCount && Intrinsics.areEqual(this.surfaceRate, status.surfaceRate) && this.surfaceState.equals(status.surfaceState) && Intrinsics.areEqual(this.surfaceError, status.surfaceError) && Intrinsics.areEqual(this.viewRate, status.viewRate);
    }

    public final int hashCode() {
        // Multiply-by-31 chain over the fields in constructor order. Each step is (previous +
        // field hash) * 31, so for example active then windowModeId 2 gives (hash(active) * 31 +
        // 2) * 31. A field added to equals must join this chain in the same position.
        int m = (Integer.hashCode(this.submittedSurfaceCount) + ((Integer.hashCode(this.surfaceCount) + ((Boolean.hashCode(this.windowFocused) + ((Float.hashCode(this.windowRate) + ((Integer.hashCode(this.windowModeId) + (Boolean.hashCode(this.active) * 31)) * 31)) * 31)) * 31)) * 31)) * 31;
        Float f = this.surfaceRate;
        // Null Float or String fields contribute 0 to the hash.
        int hashCode = (this.surfaceState.hashCode() + ((m + (f == null ? 0 : f.hashCode())) * 31)) * 31;
        String str = this.surfaceError;
        int hashCode2 = (hashCode + (str == null ? 0 : str.hashCode())) * 31;
        Float f2 = this.viewRate;
        return hashCode2 + (f2 != null ? f2.hashCode() : 0);
    }

    public final String toString() {
        return "Status(active=" + this.active + ", windowModeId=" + this.windowModeId + ", windowRate=" + this.windowRate + ", windowFocused=" + this.windowFocused + ", surfaceCount=" + this.surfaceCount + ", submittedSurfaceCount=" + this.submittedSurfaceCount + ", surfaceRate=" + this.surfaceRate + ", surfaceState=" + this.surfaceState + ", surfaceError=" + this.surfaceError + ", viewRate=" + this.viewRate + ")";
    }
}
