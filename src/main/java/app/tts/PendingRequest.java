/*
 * Immutable value that describes a pending picker call: the channel method name, the result to
 * answer, and three flags that steer how FilePickTask handles picked books. equals and hashCode
 * cover all five fields, so two requests with the same method, result and flags are equal.
 */
package app.tts;

import kotlin.jvm.internal.Intrinsics;

import io.flutter.plugin.common.MethodChannel;

public final class PendingRequest {
    public final String method;

    public final MethodChannel.Result result;
    public final boolean deferred;
    public final boolean linkText;
    public final boolean linkOriginals;

    public PendingRequest(String method, MethodChannel.Result result, boolean deferred, boolean linkText, boolean linkOriginals) {
        // method must not be null; the check throws before any field is set.
        Intrinsics.checkNotNullParameter(method, "method");

        this.method = method;
        this.result = result;
        this.deferred = deferred;
        this.linkText = linkText;
        this.linkOriginals = linkOriginals;
    }

    public PendingRequest(String method, MethodChannel.Result result, int deletedAt) {
        // Only bit value 8 of deletedAt is read, and linkText is true when that bit is clear, so 0
        // gives true while 8 or 9 give false; deferred and linkOriginals are always false.
        this(method, result, false, (deletedAt & 8) == 0, false);
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof PendingRequest) {
                PendingRequest that = (PendingRequest) other;
                if (!Intrinsics.areEqual(this.method, that.method) || !Intrinsics.areEqual(this.result, that.result) || this.deferred != that.deferred || this.linkText != that.linkText || this.linkOriginals != that.linkOriginals) {
                    return false;
                }
            } else {
                return false;
            }
        }

        return true;
    }

    @Override
    public final int hashCode() {
        int methodHash = this.method.hashCode() * 31;
        int resultHash = this.result.hashCode();
        int deferredHash = Boolean.hashCode(this.deferred);
        int linkTextHash = Boolean.hashCode(this.linkText);
        int linkOriginalsHash = Boolean.hashCode(this.linkOriginals);
        // Folds the fields with the multiplier 31, in the order equals compares them, so equal
        // requests hash equally.
        return ((((methodHash + resultHash) * 31 + deferredHash) * 31 + linkTextHash) * 31) + linkOriginalsHash;
    }

    @Override
    public final String toString() {
        return "Pending(method=" + this.method + ", result=" + this.result + ", deferred=" + this.deferred + ", linkText=" + this.linkText + ", linkOriginals=" + this.linkOriginals + ')';
    }
}
