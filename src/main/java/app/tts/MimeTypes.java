package app.tts;

public abstract class MimeTypes {
	/**
	 * Pairs each MIME type with a file extension. Several types share one extension (fb2, rtf, md,
	 * zip), so it cannot be reversed one-to-one.
	 */
	public static final Object mimeTypes = j2.t_2.X(
			new i2.b_2[]{new i2.b_2("text/plain", "txt"),
			new i2.b_2("application/epub+zip", "epub"),
			new i2.b_2("application/x-mobipocket-ebook", "mobi"),
			new i2.b_2("application/vnd.amazon.ebook", "azw"),
			new i2.b_2("application/vnd.amazon.mobi8-ebook", "azw3"),
			new i2.b_2("application/x-fictionbook+xml", "fb2"),
			new i2.b_2("application/fb2+xml", "fb2"),
			new i2.b_2("application/pdf", "pdf"),
			new i2.b_2("application/rtf", "rtf"),
			new i2.b_2("text/rtf", "rtf"),
			new i2.b_2("application/vnd.openxmlformats-officedocument.wordprocessingml.document", "docx"),
			new i2.b_2("application/msword", "doc"),
			new i2.b_2("text/html", "html"),
			new i2.b_2("application/xhtml+xml", "xhtml"),
			new i2.b_2("text/markdown", "md"),
			new i2.b_2("text/x-markdown", "md"),
			new i2.b_2("application/zip", "zip"),
			new i2.b_2("application/x-zip-compressed", "zip")});

}
