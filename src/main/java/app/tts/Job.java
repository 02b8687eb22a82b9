package app.tts;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

import io.flutter.plugin.common.MethodChannel;

/**
 * Value class whose equality covers id, file and result. All three must be non-null, because
 * hashCode dereferences each one.
 */
public final class Job {
    public final MethodChannel.Result result;
    public final File file;
    public final String id;

    public Job(String id, File file, MethodChannel.Result result) {
        this.id = id;
        this.file = file;
        this.result = result;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Job)) {
            return false;
        }
        Job job = (Job) obj;
        return Intrinsics.areEqual(this.id, job.id) && Intrinsics.areEqual(this.file, job.file) && Intrinsics.areEqual(this.result, job.result);
    }

    public final int hashCode() {
        // The hash is (31 * (31 * id + file)) + result, using each field's hashCode.
        return this.result.hashCode() + ((this.file.hashCode() + (this.id.hashCode() * 31)) * 31);
    }

    public final String toString() {
        return "Job(id=" + this.id + ", file=" + this.file + ", result=" + this.result + ")";
    }
}
