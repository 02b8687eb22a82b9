/*
 * Answers a MethodChannel result with an error built from an exception: a code, a message and a
 * details map. The map holds the exception's simple class name, its cause's simple class name when
 * there is one, and a short list of stack frames. It reads only the fields set in the constructor,
 * and DispatchRunnable posts it to the UI thread.
 */
package app.tts;

import java.util.List;
import java.util.Map;

import a.AppSettings;
import kotlin.collections.ArraysKt;
import kotlin.collections.MapsKt;
import kotlin.collections.builders.MapBuilder;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.FilteringSequence;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import A2.Mapper;

import io.flutter.plugin.common.MethodChannel;

public final class ErrorReportRunnable implements Runnable {
    /** The number of stack frames the report keeps (the first commit lost the number). */
    public static final int TRACE_FRAMES = 8;

    public final MethodChannel.Result callback;
    public final Exception error;
    public final boolean detailed;

    public ErrorReportRunnable(MethodChannel.Result callback, Exception error, boolean detailed) {

        this.callback = callback;
        this.error = error;
        this.detailed = detailed;
    }

    @Override
    public final void run() {
        String code;
        // Only SpeechException carries its own code; every other exception is reported under the
        // code document.
        if (this.error instanceof SpeechException) {
            code = ((SpeechException) this.error).code;
        } else {
            code = "document";
        }

        String message;
        // When detailed is false, the raw exception message is used, with a fixed fallback when it
        // is null.
        if (this.detailed) {
            message = AppSettings.describeError(this.error);
        } else if ((message = this.error.getMessage()) == null) {
            message = "文件操作失败，请重试";
        }

        StackTraceElement[] stackTrace = this.error.getStackTrace();
        Intrinsics.checkNotNullExpressionValue(stackTrace, "getStackTrace(...)");
        Sequence frames;
        if (stackTrace.length == 0) {
            frames = SequencesKt.emptySequence();
        } else {
            frames = ArraysKt.asSequence(stackTrace);
        }

        // Keeps the frames that the Mapper(7) predicate accepts (the true argument keeps matches),
        // then maps at most TRACE_FRAMES of them with Mapper(8); a 20-frame trace with 12 accepted
        // frames yields 8 entries.
        FilteringSequence filtered = new FilteringSequence(frames, true, new Mapper(7));
        Sequence limited = SequencesKt.take(filtered, TRACE_FRAMES);
        List trace = SequencesKt.toList(SequencesKt.map(limited, new Mapper(8)));
        MapBuilder details = new MapBuilder(8);
        details.put("nativeType", this.error.getClass().getSimpleName());
        Throwable cause = this.error.getCause();
        // nativeCause is left out of the map, not set to null, when there is no cause.
        if (cause != null) {
            String causeType = cause.getClass().getSimpleName();
            details.put("nativeCause", causeType);
        }

        details.put("nativeTrace", trace);
        Map report = MapsKt.build(details);
        this.callback.error(code, message, report);
    }
}
