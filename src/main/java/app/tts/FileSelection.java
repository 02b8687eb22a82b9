/*
 * Immutable record of one picked file: its source object (a Uri when FileImportManager builds it),
 * a display name and the limit handed to the importer. Equality and hashing cover all three
 * fields.
 */
package app.tts;

import kotlin.jvm.internal.Intrinsics;

public final class FileSelection {
    public final Object source;
    public final String name;
    public final long limit;

    public FileSelection(Object source, String name, long limit) {
        this.source = source;
        this.name = name;
        this.limit = limit;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FileSelection)) {
            return false;
        }
        FileSelection fileSelection = (FileSelection) other;
        Object source = this.source;
        Object otherSource = fileSelection.source;
        // Intrinsics.areEqual treats two nulls as equal, so a null source matches only another
        // null source.
        if (!Intrinsics.areEqual(source, otherSource)) {
            return false;
        }
        String name = this.name;
        String otherName = fileSelection.name;
        if (!Intrinsics.areEqual(name, otherName)) {
            return false;
        }
        return this.limit == fileSelection.limit;
    }

    public final int hashCode() {
        Object source = this.source;
        // Folds source, name and limit with a factor of 31. A null source counts as 0, which
        // matches how equals treats two null sources.
        return Long.hashCode(this.limit) + ((this.name.hashCode() + ((source == null ? 0 : source.hashCode()) * 31)) * 31);
    }

    public final String toString() {
        return "Selection(source=" + this.source + ", name=" + this.name + ", limit=" + this.limit + ")";
    }
}
