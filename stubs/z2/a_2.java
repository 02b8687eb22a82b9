package z2;

import java.nio.charset.Charset;

// Stands in for kotlin.text.Charsets under its obfuscated name: a = UTF_8, b = UTF_16BE, c = UTF_16LE.
public final class a_2 {
    public static final Charset a = kotlin.text.Charsets.UTF_8;
    public static final Charset b = kotlin.text.Charsets.UTF_16BE;
    public static final Charset c = kotlin.text.Charsets.UTF_16LE;

    private a_2() {
    }
}
