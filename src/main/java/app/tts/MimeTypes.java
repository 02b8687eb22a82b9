/*
 * Fixed lookup table from document and archive MIME types to file extensions. Several types share
 * one extension: the two fb2 types, the two rtf types, both markdown types and both zip types.
 * Types not listed have no entry, so a lookup returns null.
 */
package app.tts;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public abstract class MimeTypes {
	public static final Map<String, String> mimeTypes = MapsKt.mapOf(
			new Pair[]{new Pair("text/plain", "txt"),
			new Pair("application/epub+zip", "epub"),
			new Pair("application/x-mobipocket-ebook", "mobi"),
			new Pair("application/vnd.amazon.ebook", "azw"),
			new Pair("application/vnd.amazon.mobi8-ebook", "azw3"),
			new Pair("application/x-fictionbook+xml", "fb2"),
			new Pair("application/fb2+xml", "fb2"),
			new Pair("application/pdf", "pdf"),
			new Pair("application/rtf", "rtf"),
			new Pair("text/rtf", "rtf"),
			new Pair("application/vnd.openxmlformats-officedocument.wordprocessingml.document", "docx"),
			new Pair("application/msword", "doc"),
			new Pair("text/html", "html"),
			new Pair("application/xhtml+xml", "xhtml"),
			new Pair("text/markdown", "md"),
			new Pair("text/x-markdown", "md"),
			new Pair("application/zip", "zip"),
			new Pair("application/x-zip-compressed", "zip")});

}
