/*
 * Holds an Activity and a mutable set of importable file extensions, which starts as the fixed
 * supported list.
 */
package app.tts;

import android.app.Activity;

import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ImportFormats {
    public final Activity activity;
    public Set formats;

    /**
     * Extensions are lower case and have no dot. toSet keeps this listed order when the set is
     * iterated.
     */
    public static final List supportedExtensions = CollectionsKt.listOf(new String[]{"epub", "txt", "mobi", "azw", "azw3", "prc", "pdf", "fb2", "docx", "doc", "rtf", "html", "htm", "xhtml", "md", "markdown", "zip"});

    public ImportFormats(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.activity = activity;
        this.formats = CollectionsKt.toSet(supportedExtensions);
    }
}
