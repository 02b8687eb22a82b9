// Stands in for kotlin.text.Charsets (UTF_8); it hands on to it.
package app.text;

public final class Encodings {
    private Encodings() {
    }

    public static final java.nio.charset.Charset utf8 = kotlin.text.Charsets.UTF_8;
}
