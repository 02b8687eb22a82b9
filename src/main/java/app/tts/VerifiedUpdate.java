/*
 * An immutable result of a passed update check, holding the APK file, the version name and the
 * build number, with value equality over all three fields.
 */
package app.tts;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class VerifiedUpdate {
    public final File file;
    public final String version;
    public final long build;

    public VerifiedUpdate(File file, String version, long build) {
        this.file = file;
        this.version = version;
        this.build = build;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof VerifiedUpdate)) return false;
        VerifiedUpdate update = (VerifiedUpdate) other;
        if (!Intrinsics.areEqual(file, update.file)) return false;
        if (!Intrinsics.areEqual(version, update.version)) return false;
        return build == update.build;
    }

    @Override
    public int hashCode() {
        // file and version are hashed directly, so both must be non-null before hashing, even
        // though equals accepts nulls through areEqual.
        int result = file.hashCode();
        result = 31 * result + version.hashCode();
        result = 31 * result + Long.hashCode(build);
        return result;
    }

    @Override
    public String toString() {
        return "VerifiedUpdate(file=" + file + ", version=" + version + ", build=" + build + ")";
    }
}
