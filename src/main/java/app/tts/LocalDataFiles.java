/*
 * Holds a fixed set of four data file names, so membership can be tested by exact name.
 */
package app.tts;

import java.util.Set;

import kotlin.collections.ArraysKt;

public abstract class LocalDataFiles {
    public static final Set<String> preservedFileNames = ArraysKt.toSet(new String[]{
            "bookshelf_local.wk8",
            "read_saves.wk8",
            "read_saves_v1.wk8",
            "search_history.wk8"
    });
}
