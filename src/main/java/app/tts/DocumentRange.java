/*
 * An immutable value holding a 64-bit offset and size, compared field by field. hashCode combines
 * both longs with the multiplier 31, so equal ranges always hash alike.
 */
package app.tts;

public final class DocumentRange {
    public final long offset;
    public final long size;

    public DocumentRange(long offset, long size) {
        this.offset = offset;
        this.size = size;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof DocumentRange)) return false;
        DocumentRange range = (DocumentRange) other;
        if (offset != range.offset) return false;
        return size == range.size;
    }

    @Override
    public int hashCode() {
        int result = Long.hashCode(offset);
        result = 31 * result + Long.hashCode(size);
        return result;
    }

    @Override
    public String toString() {
        return "LinkedDocumentRange(offset=" + offset + ", size=" + size + ")";
    }
}
