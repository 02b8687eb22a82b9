package app.tts;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public final class UriLink {
    public final Uri uri;
    public final Uri grant;

    public UriLink(Uri uri) {
        this.uri = uri;
        this.grant = null;
    }

    public UriLink(Uri uri, Uri grant) {
        this.uri = uri;
        this.grant = grant;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof UriLink)) {
            return false;
        }
        UriLink link = (UriLink) object;
        if (!Intrinsics.areEqual(this.uri, link.uri)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.grant, link.grant)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        Uri grant = this.grant;
        // A null grant contributes 0, so a link without a grant hashes to uri.hashCode() * 31; uri
        // itself must be non-null.
        return this.uri.hashCode() * 31 + (grant == null ? 0 : grant.hashCode());
    }

    @Override
    public final String toString() {
        // Prints with the prefix Link( rather than UriLink(.
        return "Link(uri=" + this.uri + ", grant=" + this.grant + ")";
    }
}
