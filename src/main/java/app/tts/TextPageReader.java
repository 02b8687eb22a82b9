package app.tts;

import i2.b_2;
import j2.t_2;
import u2.p_2;
import v2.i_2;
import z2.a_2;

import java.nio.charset.Charset;

/**
 * Decodes one page of text from the offset and returns it as bytes with the position where reading
 * continues.
 */
public final class TextPageReader implements p_2 {
    public final String encoding;

    public final long offset;

    public TextPageReader(String encoding, long offset) {
        this.offset = offset;
        this.encoding = encoding;
    }

    @Override
    public final Object g(Object target, Object position) {
        TextChunkReader textChunkReader = (TextChunkReader) target;
        ((Long) position).longValue();
        i_2.e(textChunkReader, "file");
        String encoding = this.encoding;
        i_2.e(encoding, "encoding");
        // The name is resolved on every call, so an unknown encoding throws here.
        Charset charset = Charset.forName(encoding);
        i_2.d(charset, "forName(...)");
        Block readText = textChunkReader.readText(this.offset, charset, (Long) null);
        String text = readText.text;
        // The text is re-encoded with one fixed charset, whatever the source encoding was.
        byte[] bytes = text.getBytes(a_2.a);
        i_2.d(bytes, "getBytes(...)");
        return t_2.X(new b_2[]{new b_2("textBytes", bytes), new b_2("next", readText.start)});
    }
}
