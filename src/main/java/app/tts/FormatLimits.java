/*
 * Static settings for importing files. A case-insensitive regex accepts names ending in any
 * extension listed in ImportFormats. A map gives each extension's byte cap. The two checks are
 * answered through SqlOperation, and importResult builds the one-item failure reply for formats
 * that cannot be converted.
 */
package app.tts;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class FormatLimits {
    /**
     * The extensions are joined as alternatives and anchored at the end of the name, so
     * "Book.EPUB" matches when epub is listed but "epub.txt" does not.
     */
    public static final kotlin.text.Regex extensionFilter = new kotlin.text.Regex("\\.(" + String.join("|", ImportFormats.supportedExtensions) + ")$", kotlin.text.RegexOption.IGNORE_CASE);
    /**
     * The caps are 512 MiB for zip, epub, pdf and docx, 256 MiB for the mobi, azw, azw3 and prc
     * group, and 32 MiB for html, htm, xhtml and markdown.
     */
    public static final Map<String, Long> sizeLimits = MapsKt.mapOf(
            new Pair<>("zip", 536870912L),
            new Pair<>("epub", 536870912L),
            new Pair<>("pdf", 536870912L),
            new Pair<>("docx", 536870912L),
            new Pair<>("mobi", 268435456L),
            new Pair<>("azw", 268435456L),
            new Pair<>("azw3", 268435456L),
            new Pair<>("prc", 268435456L),
            new Pair<>("html", 33554432L),
            new Pair<>("htm", 33554432L),
            new Pair<>("xhtml", 33554432L),
            new Pair<>("md", 33554432L),
            new Pair<>("markdown", 33554432L)
    );

    public FormatLimits(File root) {
    }

    // The name filter and the size cap live in SqlOperation, which reads extensionFilter and
    // sizeLimits.
    public static boolean matchesFilter(String name) {
        return app.imaging.SqlOperation.matchesFilter(name);
    }

    public static long getBufferSizeFor(String name) {
        return app.imaging.SqlOperation.getBufferSizeFor(name);
    }

    /**
     * Returns one map with the name, a null path and an error saying the converter for that format
     * is not included and asking to convert to TXT or EPUB first. The extension is upper-cased, so
     * "a.mobi" gives "MOBI". A name with no dot puts the whole name in the message.
     */
    public static List importResult(String name) {
        return Collections.singletonList(MapsKt.mapOf(
                new Pair<>("name", name),
                new Pair<>("path", null),
                new Pair<>("error", "当前版本未包含 " + name.substring(name.lastIndexOf('.') + 1).toUpperCase(Locale.ROOT) + " 转换组件，请先转换为 TXT 或 EPUB 再导入")
        ));
    }
}
