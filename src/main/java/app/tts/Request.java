/*
 * Value type for one request, compared by id, uri, flags and mime, plus two mutable fields, link
 * and done, that equals, hashCode and toString all ignore.
 */
package app.tts;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public final class Request {
    public final String id;
    public final Uri uri;
    public final int flags;
    public final String mime;
    /**
     * Can be changed after construction without altering equality or the hash, so a Request keeps
     * its place in hashed collections while link or done is updated.
     */
    public UriLink link;
    public boolean done;

    public Request(String id, Uri uri, int flags, String mime) {
        this.id = id;
        this.uri = uri;
        this.flags = flags;
        this.mime = mime;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof Request)) {
            return false;
        }
        Request request = (Request) object;
        if (!Intrinsics.areEqual(this.id, request.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.uri, request.uri)) {
            return false;
        }
        if (this.flags != request.flags) {
            return false;
        }
        if (!Intrinsics.areEqual(this.mime, request.mime)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines id, uri, flags and mime in that order with the multiplier 31. Only mime may be
        // null and then counts as 0; id and uri are dereferenced directly, so they must be
        // non-null.
        return ((Integer.hashCode(this.flags) + ((this.uri.hashCode() + (this.id.hashCode() * 31)) * 31)) * 31) + (this.mime == null ? 0 : this.mime.hashCode());
    }

    @Override
    public final String toString() {
        return "Request(id=" + this.id + ", uri=" + this.uri + ", flags=" + this.flags + ", mime=" + this.mime + ")";
    }
}
