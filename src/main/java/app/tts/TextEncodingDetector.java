/*
 * convertFile checks the size and the encoding name, reads the first three bytes to pick a charset
 * with detectCharset, and streams the whole file through transcode. If an automatic UTF-8 guess
 * hits a decoding error, the bytes around the failure offset recorded by transcode are sampled and
 * passed to guessCharset, and transcode runs once more with its GB18030 or Big5-HKSCS result.
 * Exceptions raised while transcoding or sampling delete the output file before being rethrown.
 */
package app.tts;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

import org.mozilla.universalchardet.UniversalDetector;

import kotlin.collections.ArraysKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

/**
 * Converts a TXT file of a chosen or detected encoding into a new file written in UTF-8, deleting
 * the output whenever conversion fails.
 */
public final class TextEncodingDetector {
    /**
     * Accepted values of the encoding argument; "auto" selects detection by byte order mark and,
     * after a UTF-8 failure, by content sniffing.
     */
    public static final Set<String> supportedEncodings = ArraysKt.toSet(new String[]{"auto", "UTF-8", "GB18030", "Big5", "Big5-HKSCS", "UTF-16LE", "UTF-16BE"});

    public static void convertFile(File inputFile, File outputFile, String encoding) throws IOException {
        OffsetStream txtFile = new OffsetStream(inputFile);
        long size = txtFile.offset;
        // 134217729 is 128 MiB plus one, so sizes 1 through 134217728 pass; a 0-byte or a
        // 134217729-byte file throws IllegalArgumentException.
        if (1 > size || size >= 134217729) {
            throw new IllegalArgumentException("单本 TXT 需要在 128 MiB 以内");
        } else if (!supportedEncodings.contains(encoding)) {
            throw new IllegalArgumentException("不支持的文本编码");
        }
        InputStream inputStream = txtFile.openInputStream();
        byte[] header = new byte[3];
        try {
            // Only one read call is made, so slots it does not fill stay zero, and zeros never
            // match the FF FE or FE FF checks in detectCharset.
            inputStream.read(header);
        } catch (Throwable e) {
            CloseableKt.closeFinally(inputStream, e);
            throw e;
        }
        inputStream.close();
        Charset detected = detectCharset(header, encoding);
        // transcode stores into failureOffset.element the byte count reached when decoding failed, and
        // the retry samples around it.
        Ref.LongRef failureOffset = new Ref.LongRef();
        InputStream retryStream;
        try {
            try {
                transcode(txtFile, outputFile, failureOffset, detected);
                return;
            } catch (CharacterCodingException e) {
                // Only an automatic UTF-8 guess falls back to sniffing the content.
                if (!encoding.equals("auto") || !Intrinsics.areEqual(detected, Charsets.UTF_8)) {
                    throw e;
                }
                // The stream opened here is read and closed by the sampling code that follows.
                retryStream = txtFile.openInputStream();
            }
        } catch (Exception e) {
            outputFile.delete();
            throw e;
        }
        byte[] sample;
        try {
            // Sample the bytes around the position where decoding failed.
            long skipTarget = failureOffset.element - 16384;
            if (skipTarget < 0) {
                skipTarget = 0;
            }
            long skipped = 0;
            while (skipped < skipTarget) {
                long skip = retryStream.skip(skipTarget - skipped);
                // skip may return 0 early, so the loop stops instead of spinning, and skipped
                // holds the real position.
                if (skip <= 0) {
                    break;
                }
                skipped += skip;
            }
            // At most 65536 bytes, fewer near the end: with size 90000 and skipped 83616 the
            // sample is 6384 bytes.
            int sampleSize = (int) Math.min(65536, size - skipped);
            byte[] buffer = new byte[sampleSize];
            int filled = 0;
            while (filled < sampleSize) {
                int read = retryStream.read(buffer, filled, sampleSize - filled);
                // End of stream stops the loop early, and copyOf trims the sample to the bytes
                // actually filled.
                if (read < 0) {
                    break;
                }
                filled += read;
            }
            sample = Arrays.copyOf(buffer, filled);
            Intrinsics.checkNotNullExpressionValue(sample, "copyOf(...)");
        } catch (Throwable e) {
            try {
                CloseableKt.closeFinally(retryStream, e);
                throw e;
            } catch (Exception failure) {
                outputFile.delete();
                throw failure;
            }
        }
        try {
            retryStream.close();
            // The second transcode opens a new FileOutputStream, which truncates outputFile and
            // rewrites it from the start.
            transcode(txtFile, outputFile, failureOffset, guessCharset(sample, 0, sample.length));
        } catch (Exception e) {
            outputFile.delete();
            throw e;
        }
    }

    /**
     * A named encoding is used as is; for "auto", bytes FF FE choose UTF-16LE, FE FF choose
     * UTF-16BE, and anything else, including a UTF-8 byte order mark, gives UTF-8.
     */
    public static Charset detectCharset(byte[] header, String encoding) {
        if (!encoding.equals("auto")) {
            Charset charset = Charset.forName(encoding);
            Intrinsics.checkNotNullExpressionValue(charset, "forName(...)");
            return charset;
        } else if (header.length >= 2 && header[0] == -1 && header[1] == -2) {
            return Charsets.UTF_16LE;
        } else {
            if (header.length < 2 || header[0] != -2 || header[1] != -1) {
                return Charsets.UTF_8;
            }
            return Charsets.UTF_16BE;
        }
    }

    /**
     * There are just two outcomes: a detected name beginning with BIG5 in any letter case gives
     * Big5-HKSCS, and every other result, including null, gives GB18030.
     */
    public static Charset guessCharset(byte[] bytes, int offset, int length) {
        // juniversalchardet's detector: byte order marks, then escape sequences or the multi-byte,
        // single-byte and Latin-1 probers (results at or below 0.2 confidence are discarded), and
        // US-ASCII for printable ASCII only.
        UniversalDetector detector = new UniversalDetector(null);
        detector.handleData(bytes, offset, length);
        detector.dataEnd();
        String charsetName = detector.getDetectedCharset();
        Charset charset = Charset.forName((charsetName == null || !StringsKt.regionMatches(charsetName, 0, "BIG5", 0, 4, true)) ? "GB18030" : "Big5-HKSCS");
        Intrinsics.checkNotNullExpressionValue(charset, "forName(...)");
        return charset;
    }

    /**
     * The REPORT actions make malformed or unmappable input throw CharacterCodingException instead
     * of being replaced; at that point bytesRead, shared with ByteCountingInputStream, is copied
     * into failureOffset.
     */
    public static final void transcode(OffsetStream offsetStream, File file, Ref.LongRef failureOffset, Charset charset) throws IOException {
        CharsetDecoder decoder = charset.newDecoder().onMalformedInput(CodingErrorAction.REPORT).onUnmappableCharacter(CodingErrorAction.REPORT);
        InputStream inputStream = offsetStream.openInputStream();
        Ref.LongRef bytesRead = new Ref.LongRef();
        ByteCountingInputStream byteCountingInputStream = new ByteCountingInputStream(inputStream, bytesRead);
        try {
            InputStreamReader reader = new InputStreamReader(byteCountingInputStream, decoder);
            try {
                try {
                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), Charsets.UTF_8), 65536);
                    try {
                        char[] buffer = new char[32768];
                        boolean atStart = true;
                        while (true) {
                            int read = reader.read(buffer);
                            if (read < 0) {
                                break;
                            }
                            // Drop a leading byte order mark.
                            int start = (!atStart || read <= 0 || buffer[0] != 65279) ? 0 : 1;
                            // atStart clears only after a non-empty read, so the mark is stripped
                            // only from the very first character written.
                            if (read > 0) {
                                atStart = false;
                            }
                            bufferedWriter.write(buffer, start, read - start);
                        }
                    } catch (Throwable e) {
                        CloseableKt.closeFinally(bufferedWriter, e);
                        throw e;
                    }
                    // Closing flushes the 65536-char buffer; a coding error leaves a partial file
                    // that convertFile deletes.
                    bufferedWriter.close();
                } catch (CharacterCodingException e) {
                    failureOffset.element = bytesRead.element;
                    throw e;
                }
            } catch (Throwable e) {
                CloseableKt.closeFinally(reader, e);
                throw e;
            }
            reader.close();
        } catch (Throwable e) {
            CloseableKt.closeFinally(byteCountingInputStream, e);
            throw e;
        }
        byteCountingInputStream.close();
    }
}
