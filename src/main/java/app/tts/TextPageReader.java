/*
 * Reads one page of text from a TextChunkReader at the stored offset in the stored encoding, then
 * returns a map holding that text as UTF-8 bytes under "textBytes" and the Block's start value
 * under "next". The Long position argument is unboxed but otherwise ignored.
 */
package app.tts;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import java.nio.charset.Charset;

public final class TextPageReader implements Function2 {
    public final String encoding;

    public final long offset;

    public TextPageReader(String encoding, long offset) {
        this.offset = offset;
        this.encoding = encoding;
    }

    @Override
    public final Object invoke(Object target, Object position) {
        TextChunkReader textChunkReader = (TextChunkReader) target;
        ((Long) position).longValue();
        Intrinsics.checkNotNullParameter(textChunkReader, "file");
        String encoding = this.encoding;
        Intrinsics.checkNotNullParameter(encoding, "encoding");
        // Charset.forName throws for a name it does not recognise or support, so an invalid
        // encoding fails before any reading happens.
        Charset charset = Charset.forName(encoding);
        Intrinsics.checkNotNullExpressionValue(charset, "forName(...)");
        Block page = textChunkReader.readText(this.offset, charset, (Long) null);
        String text = page.text;
        byte[] bytes = text.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
        return MapsKt.mapOf(new Pair[]{new Pair("textBytes", bytes), new Pair("next", page.start)});
    }
}
