/*
 * Reads a document through a FileChannel at absolute positions, never moving the channel's own
 * position. readText takes up to TEXT_CHUNK bytes through readBytes, decodes them strictly and
 * returns the text with the offset the next call should use. Callers walk the document by passing
 * each Block's start back in. On a decoding error it stores the absolute byte offset in
 * errorOffset before throwing.
 */
package app.tts;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * Random access to an open linked document of size bytes. readText decodes one chunk at a time and
 * records in errorOffset where a decoding error was found.
 */
public final class TextChunkReader {
    // Bytes decoded per readText call.
    public static final int TEXT_CHUNK = 131072;

    public final FileChannel channel;
    public final long size;
    public long errorOffset;

    public TextChunkReader(FileChannel channel, long size) {
        this.channel = channel;
        this.size = size;
    }

    // Up to length bytes from offset; fewer at the end of the document.
    public byte[] readBytes(long offset, int length) {
        // The read is clamped to the bytes left. Size 300000, offset 262144 and length 131072 give
        // 37856, and an offset at or past size gives 0.
        int wanted = (int) Math.max(0, Math.min(length, size - offset));
        ByteBuffer buffer = ByteBuffer.allocate(wanted);
        try {
            while (buffer.hasRemaining()) {
                // Each read continues where the buffer stopped. End of file (-1) ends the loop,
                // and the array is trimmed to the bytes actually read.
                int read = channel.read(buffer, offset + buffer.position());
                if (read < 0) {
                    break;
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return buffer.position() == wanted ? buffer.array() : Arrays.copyOf(buffer.array(), buffer.position());
    }

    /**
     * Decodes the chunk at offset strictly. A sequence cut at the chunk's end is left for the next
     * call, whose offset is the returned start. A byte order mark at offset 0 is dropped. digest,
     * when it is a MessageDigest, is fed the text as UTF-8. A decoding error throws
     * CharacterCodingException.
     */
    public Block readText(long offset, Charset charset, Object digest) {
        byte[] bytes = readBytes(offset, TEXT_CHUNK);
        // True when this chunk reaches the document's end. With size 200000, offset 0 is not the
        // end but offset 131072 is.
        boolean endOfInput = offset + bytes.length >= size;
        CharsetDecoder decoder = charset.newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT);
        ByteBuffer input = ByteBuffer.wrap(bytes);
        // The capacity is the byte count times maxCharsPerByte plus a margin, so one decode call
        // has room for the whole chunk. For UTF-8 that is 131076 chars.
        CharBuffer output = CharBuffer.allocate((int) (bytes.length * (double) decoder.maxCharsPerByte()) + 4);
        CoderResult result = decoder.decode(input, output, endOfInput);
        // flush runs only on the final chunk. Earlier chunks leave any partial sequence unread in
        // input for the next call.
        if (!result.isError() && endOfInput) {
            result = decoder.flush(output);
        }
        if (result.isError()) {
            // The decoder leaves input positioned at the faulty bytes, so adding offset gives
            // their absolute position in the document.
            errorOffset = offset + input.position();
            try {
                result.throwException();
            } catch (CharacterCodingException e) {
                throw sneakyThrow(e);
            }
        }
        // Short input at the very end that the decoder keeps waiting for is malformed.
        if (endOfInput && input.hasRemaining()) {
            errorOffset = offset + input.position();
            throw sneakyThrow(new java.nio.charset.MalformedInputException(input.remaining()));
        }
        output.flip();
        String text = output.toString();
        if (offset == 0 && text.startsWith("\uFEFF")) {
            text = text.substring(1);
        }
        // The digest is fed after the byte order mark is dropped, so it covers exactly the text
        // returned.
        if (digest instanceof MessageDigest) {
            ((MessageDigest) digest).update(text.getBytes(StandardCharsets.UTF_8));
        }
        // input.position() stops before an unfinished sequence. If the chunk ends two bytes into a
        // three-byte character, start is offset + 131070.
        return new Block(text, offset + input.position());
    }

    // Decoding errors leave as CharacterCodingException, undeclared, as Kotlin code throws them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the checked exception leaves without a throws clause. The
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
