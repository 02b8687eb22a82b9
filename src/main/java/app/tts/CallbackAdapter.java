/*
 * Adapts a Flutter MethodChannel.Result to one of two receivers, chosen by kind. With kind 0,
 * target is a Function1 that gets TRUE on success and FALSE on notImplemented or error, so the
 * caller learns whether the Dart side handled an invocation. With any other kind, target is a
 * MediaBrowserServiceCompat.Result. A successful reply has its "mediaItems" list converted and
 * sent to it, and the other two outcomes send an error with an empty Bundle.
 */
package app.tts;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import io.flutter.plugin.common.MethodChannel;

import androidx.media.MediaBrowserServiceCompat;

/**
 * kind selects the behaviour: 0 answers a Function1 callback with a Boolean outcome, and any other
 * value forwards media items or a Bundle to an MediaBrowserServiceCompat.Result.
 */
public final class CallbackAdapter implements MethodChannel.Result {
    // 0: reports the outcome to a callback; otherwise forwards media items to a pending result
    public final int kind;
    /**
     * Holds a Function1 when kind is 0 and a MediaBrowserServiceCompat.Result otherwise; if the
     * pair does not match, the cast in each callback throws ClassCastException.
     */
    public final Object target;

    public CallbackAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void success(Object result) {
        switch (this.kind) {
            case 0:
                ((Function1) this.target).invoke(Boolean.TRUE);
                break;
            default:
                // Expects result to be a Map with a "mediaItems" list of maps. A null result or a
                // missing key throws during the loop rather than sending an empty list.
                List list = (List) ((Map) result).get("mediaItems");
                ArrayList mediaItems = new ArrayList();
                for (Map map : (List<Map>) list) {
                    // Each map is passed through z1.l.c, and the results keep the order of the
                    // reply.
                    mediaItems.add(z1.l.c(map));
                }
                ((MediaBrowserServiceCompat.Result) this.target).sendResult(mediaItems);
                break;
        }
    }

    @Override
    public final void notImplemented() {
        switch (this.kind) {
            case 0:
                ((Function1) this.target).invoke(Boolean.FALSE);
                break;
            default:
                ((MediaBrowserServiceCompat.Result) this.target).sendError(new Bundle());
                throw null;
        }
    }

    @Override
    public final void error(String code, String message, Object details) {
        switch (this.kind) {
            case 0:
                // With kind 0, a null code throws here, before the callback is invoked.
                Intrinsics.checkNotNullParameter(code, "code");
                ((Function1) this.target).invoke(Boolean.FALSE);
                break;
            default:
                ((MediaBrowserServiceCompat.Result) this.target).sendError(new Bundle());
                throw null;
        }
    }
}
