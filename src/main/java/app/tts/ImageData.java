/*
 * Immutable image payload made of raw bytes, an optional MIME type and a required name, with
 * value-style equals, hashCode and toString.
 */
package app.tts;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class ImageData {
    public final byte[] bytes;
    public final String mime;
    public final String name;

    public ImageData(String mime, String name, byte[] bytes) {
        // bytes and name must be non-null, while mime may be null.
        Intrinsics.checkNotNullParameter(bytes, "bytes");
        Intrinsics.checkNotNullParameter(name, "name");
        this.bytes = bytes;
        this.mime = mime;
        this.name = name;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ImageData)) {
            return false;
        }
        ImageData imageData = (ImageData) other;
        // On arrays, Intrinsics.areEqual falls back to byte[].equals, which compares references.
        // Two instances holding separate arrays with the same contents are therefore not equal.
        if (!Intrinsics.areEqual(this.bytes, imageData.bytes)) {
            return false;
        }
        String mime = this.mime;
        String otherMime = imageData.mime;
        if (!Intrinsics.areEqual(mime, otherMime)) {
            return false;
        }
        String name = this.name;
        String otherName = imageData.name;
        if (!Intrinsics.areEqual(name, otherName)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Combines bytes, mime and name with a factor of 31, in that order. These are the same
        // fields equals compares. A null mime counts as 0.
        return this.name.hashCode() + (((this.mime == null ? 0 : this.mime.hashCode()) + (Arrays.hashCode(this.bytes) * 31)) * 31);
    }

    public final String toString() {
        // Arrays.toString prints every byte, so the string grows with the image size.
        return "Image(bytes=" + Arrays.toString(this.bytes) + ", mime=" + this.mime + ", name=" + this.name + ")";
    }
}
