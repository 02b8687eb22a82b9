// Stands in for media3's Format and its Builder, with the fields the library fragments read
// (declaration only).
package androidx.media3.common;

public final class Format {
    public final String sampleMimeType;
    /** Long.MAX_VALUE means sample-relative. */
    public final long subsampleOffsetUs;

    public Format(Builder builder) {
        this.sampleMimeType = builder.sampleMimeType;
        this.subsampleOffsetUs = Long.MAX_VALUE;
    }

    /**
     * Copies only the mime type; media3 copies every field.
     */
    public Builder buildUpon() {
        Builder builder = new Builder();
        builder.sampleMimeType = sampleMimeType;
        return builder;
    }

    public static final class Builder {
        public String sampleMimeType;
        public String codecs;
        public int cueReplacementBehavior;
    }
}
