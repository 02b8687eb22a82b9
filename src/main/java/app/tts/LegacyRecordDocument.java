/*
 * An immutable record of a document's id, name, directory flag and last-modified time, with value
 * equality over all four fields.
 */
package app.tts;

import kotlin.jvm.internal.Intrinsics;

public final class LegacyRecordDocument {
    public final String documentId;
    public final String documentName;
    public final boolean isDirectory;
    public final long lastModified;

    public LegacyRecordDocument(String documentId, String documentName, boolean isDirectory, long lastModified) {
        this.documentId = documentId;
        this.documentName = documentName;
        this.isDirectory = isDirectory;
        this.lastModified = lastModified;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof LegacyRecordDocument)) return false;
        LegacyRecordDocument document = (LegacyRecordDocument) other;
        if (!Intrinsics.areEqual(documentId, document.documentId)) return false;
        if (!Intrinsics.areEqual(documentName, document.documentName)) return false;
        if (isDirectory != document.isDirectory) return false;
        return lastModified == document.lastModified;
    }

    @Override
    public int hashCode() {
        // equals compares ids and names through areEqual, which tolerates nulls, but this line and
        // the next call hashCode on them directly, so both must be non-null before a record is
        // hashed.
        int result = documentId.hashCode();
        result = 31 * result + documentName.hashCode();
        result = 31 * result + Boolean.hashCode(isDirectory);
        result = 31 * result + Long.hashCode(lastModified);
        return result;
    }

    @Override
    public String toString() {
        // The labels here are shortened to id, name, directory and modified instead of the field
        // names.
        return "LegacyRecordDocument(id=" + documentId
                + ", name=" + documentName
                + ", directory=" + isDirectory
                + ", modified=" + lastModified + ")";
    }
}
