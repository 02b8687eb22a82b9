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

/**
 * Converts a TXT file of a chosen or detected encoding into a new file written with the z2.a_2.a
 * charset, deleting the output whenever conversion fails.
 */
public final class TextEncodingDetector {
    /**
     * "auto" asks for detection; every other entry is passed as is to Charset.forName.
     */
    public static final Set<String> supportedEncodings = j2.g_2.c0(new String[]{"auto", "UTF-8", "GB18030", "Big5", "Big5-HKSCS", "UTF-16LE", "UTF-16BE"});

    public static void convertFile(File inputFile, File outputFile, String encoding) throws IOException {
        OffsetStream txtFile = new OffsetStream(inputFile);
        long size = txtFile.offset;
        // Accepts 1 to 134217728 bytes (128 × 1024 × 1024); an empty file is rejected too.
        if (1 > size || size >= 134217729) {
            throw new IllegalArgumentException("单本 TXT 需要在 128 MiB 以内");
        } else if (!supportedEncodings.contains(encoding)) {
            throw new IllegalArgumentException("不支持的文本编码");
        }
        InputStream inputStream = txtFile.openInputStream();
        // Only the leading bytes are needed, for the byte order mark test in detectCharset.
        byte[] header = new byte[3];
        try {
            inputStream.read(header);
        } catch (Throwable e) {
            d1.a_2.f(inputStream, e);
            throw e;
        }
        inputStream.close();
        Charset detected = detectCharset(header, encoding);
        // transcode stores into failureOffset.a the byte count reached when decoding failed, and
        // the retry samples around it.
        v2.p_2 failureOffset = new v2.p_2();
        InputStream retryStream;
        try {
            try {
                transcode(txtFile, outputFile, failureOffset, detected);
                return;
            } catch (CharacterCodingException e) {
                // Only an automatic UTF-8 guess falls back to sniffing the content.
                if (!encoding.equals("auto") || !v2.i_2.a(detected, z2.a_2.a)) {
                    throw e;
                }
                retryStream = txtFile.openInputStream();
            }
        } catch (Exception e) {
            outputFile.delete();
            throw e;
        }
        byte[] sample;
        try {
            // Sample the bytes around the position where decoding failed.
            long skipTarget = failureOffset.a - 16384;
            if (skipTarget < 0) {
                skipTarget = 0;
            }
            long skipped = 0;
            // skip may move less than asked, and a result of 0 or less ends the loop, so skipped
            // can stay below skipTarget.
            while (skipped < skipTarget) {
                long skip = retryStream.skip(skipTarget - skipped);
                if (skip <= 0) {
                    break;
                }
                skipped += skip;
            }
            // size is at most 128 MiB, so the int cast is exact; near the end of the file the
            // sample is shorter than 65536.
            int sampleSize = (int) Math.min(65536, size - skipped);
            byte[] buffer = new byte[sampleSize];
            int filled = 0;
            // A single read may return fewer bytes than requested; stop only at end of stream.
            while (filled < sampleSize) {
                int read = retryStream.read(buffer, filled, sampleSize - filled);
                if (read < 0) {
                    break;
                }
                filled += read;
            }
            // Trims the buffer when the stream ended before sampleSize bytes arrived.
            sample = Arrays.copyOf(buffer, filled);
            v2.i_2.d(sample, "copyOf(...)");
        } catch (Throwable e) {
            try {
                d1.a_2.f(retryStream, e);
                throw e;
            } catch (Exception failure) {
                outputFile.delete();
                throw failure;
            }
        }
        try {
            retryStream.close();
            // guessCharset only returns GB18030 or Big5-HKSCS, so the retry uses one of those and
            // rewrites the output from the start.
            transcode(txtFile, outputFile, failureOffset, guessCharset(sample, 0, sample.length));
        } catch (Exception e) {
            outputFile.delete();
            throw e;
        }
    }

    /**
     * An explicit encoding wins. In "auto" mode, FF FE (little-endian UTF-16 mark, -1 and -2 as
     * signed bytes) and FE FF (big-endian) select their own charsets; anything else takes the
     * default.
     */
    public static Charset detectCharset(byte[] header, String encoding) {
        if (!encoding.equals("auto")) {
            Charset charset = Charset.forName(encoding);
            v2.i_2.d(charset, "forName(...)");
            return charset;
        } else if (header.length >= 2 && header[0] == -1 && header[1] == -2) {
            return z2.a_2.c;
        } else {
            if (header.length < 2 || header[0] != -2 || header[1] != -1) {
                return z2.a_2.a;
            }
            return z2.a_2.b;
        }
    }

    /**
     * Runs the byte order mark test, then escape and statistical probers, over bytes[offset,
     * offset + length).
     */
    public static Charset guessCharset(byte[] bytes, int offset, int length) {
        // Probers are built lazily, only when the first high byte is seen, so ASCII-only input
        // never creates them.
        N2.b_2[] probers = new N2.b_2[3];
        for (int index = 0; index < 3; index++) {
            N2.b_2 prober = probers[index];
            if (prober != null) {
                prober.d();
            }
        }
        boolean hasData = length > 0;
        int best = 0;
        // 1 means plain bytes so far, 2 an escape sequence was seen, 3 a high byte was seen.
        int inputState = 1;
        boolean pureAscii = true;
        String charsetName = null;
        // A byte order mark decides the charset directly.
        if (length > 3) {
            int first = bytes[offset] & 255;
            int second = bytes[offset + 1] & 255;
            int third = bytes[offset + 2] & 255;
            int fourth = bytes[offset + 3] & 255;
            if (first == 0) {
                if (second == 0 && third == 254 && fourth == 255) {
                    charsetName = M2.a_2.x;
                } else if (second == 0 && third == 255 && fourth == 254) {
                    charsetName = M2.a_2.D;
                }
            } else if (first == 239) {
                if (second == 187 && third == 191) {
                    charsetName = M2.a_2.u;
                }
            } else if (first == 254) {
                // The four-byte mark FE FF 00 00 is tested before its two-byte prefix FE FF; the
                // same applies to FF FE below.
                if (second == 255 && third == 0 && fourth == 0) {
                    charsetName = M2.a_2.C;
                } else if (second == 255) {
                    charsetName = M2.a_2.v;
                }
            } else if (first == 255) {
                if (second == 254 && third == 0 && fourth == 0) {
                    charsetName = M2.a_2.y;
                } else if (second == 254) {
                    charsetName = M2.a_2.w;
                }
            }
        }
        if (charsetName == null) {
            int end = offset + length;
            byte lastByte = 0;
            for (int index = offset; index < end; index++) {
                byte current = bytes[index];
                int value = current & 255;
                // Byte 0xA0 (160) is not treated as high. It takes the other branch, where it
                // clears pureAscii.
                if ((current & 128) != 0 && value != 160) {
                    // High bytes: switch to the statistical probers.
                    if (inputState != 3) {
                        if (probers[0] == null) {
                            N2.j_2 multiByteGroup = new N2.j_2(0);
                            ArrayList multiByteProbers = new ArrayList();
                            multiByteGroup.d = multiByteProbers;
                            N2.m_2 codingProber = new N2.m_2();
                            codingProber.d = 0;
                            codingProber.b = new J0.h_2(N2.m_2.e);
                            codingProber.d();
                            multiByteProbers.add(codingProber);
                            N2.k_2 firstContextProber = new N2.k_2();
                            firstContextProber.b = new J0.h_2(N2.k_2.g);
                            firstContextProber.d = new O2.a_2(1);
                            firstContextProber.e = new P2.c_2(1);
                            firstContextProber.f = new byte[2];
                            firstContextProber.d();
                            multiByteProbers.add(firstContextProber);
                            N2.c_2 secondContextProber = new N2.c_2();
                            secondContextProber.b = new J0.h_2(N2.c_2.g);
                            secondContextProber.d = new O2.a_2(0);
                            secondContextProber.e = new P2.c_2(0);
                            secondContextProber.f = new byte[2];
                            secondContextProber.d();
                            multiByteProbers.add(secondContextProber);
                            N2.g_2 firstDistributionProber = new N2.g_2();
                            firstDistributionProber.b = new J0.h_2(N2.g_2.f);
                            P2.a_2 firstDistribution = new P2.a_2(3);
                            firstDistribution.c = P2.a_2.i;
                            firstDistribution.d = 0.9f;
                            firstDistributionProber.d = firstDistribution;
                            firstDistributionProber.e = new byte[2];
                            firstDistributionProber.d();
                            multiByteProbers.add(firstDistributionProber);
                            N2.d_2 secondDistributionProber = new N2.d_2();
                            secondDistributionProber.b = new J0.h_2(N2.d_2.f);
                            P2.a_2 secondDistribution = new P2.a_2(1);
                            secondDistribution.d = 6.0f;
                            secondDistribution.c = P2.a_2.g;
                            secondDistributionProber.d = secondDistribution;
                            secondDistributionProber.e = new byte[2];
                            secondDistributionProber.d();
                            multiByteProbers.add(secondDistributionProber);
                            N2.a_2 thirdDistributionProber = new N2.a_2();
                            thirdDistributionProber.b = new J0.h_2(N2.a_2.f);
                            P2.a_2 thirdDistribution = new P2.a_2(0);
                            thirdDistribution.c = P2.a_2.f;
                            thirdDistribution.d = 0.75f;
                            thirdDistributionProber.d = thirdDistribution;
                            thirdDistributionProber.e = new byte[2];
                            thirdDistributionProber.d();
                            multiByteProbers.add(thirdDistributionProber);
                            N2.e_2 fourthDistributionProber = new N2.e_2();
                            fourthDistributionProber.b = new J0.h_2(N2.e_2.f);
                            P2.a_2 fourthDistribution = new P2.a_2(2);
                            fourthDistribution.c = P2.a_2.h;
                            fourthDistribution.d = 0.75f;
                            fourthDistributionProber.d = fourthDistribution;
                            fourthDistributionProber.e = new byte[2];
                            fourthDistributionProber.d();
                            multiByteProbers.add(fourthDistributionProber);
                            multiByteGroup.d();
                            probers[0] = multiByteGroup;
                        }
                        if (probers[1] == null) {
                            N2.j_2 singleByteGroup = new N2.j_2(1);
                            ArrayList singleByteProbers = new ArrayList();
                            singleByteGroup.d = singleByteProbers;
                            singleByteProbers.add(new N2.l(new Q2.c_2(Q2.c_2.m, Q2.a_2.f, 0.976601f, M2.a_2.q)));
                            singleByteProbers.add(new N2.l(new Q2.c_2(Q2.c_2.j, Q2.a_2.f, 0.976601f, M2.a_2.o)));
                            singleByteProbers.add(new N2.l(new Q2.c_2(Q2.c_2.k, Q2.a_2.f, 0.976601f, M2.a_2.d)));
                            singleByteProbers.add(new N2.l(new Q2.c_2(Q2.c_2.l, Q2.a_2.f, 0.976601f, M2.a_2.p)));
                            singleByteProbers.add(new N2.l(new Q2.c_2(Q2.c_2.i, Q2.a_2.f, 0.976601f, M2.a_2.n)));
                            singleByteProbers.add(new N2.l(new Q2.c_2(Q2.c_2.h, Q2.a_2.f, 0.976601f, M2.a_2.m)));
                            singleByteProbers.add(new N2.l(new Q2.e_2(Q2.e_2.h, Q2.a_2.g, 0.982851f, M2.a_2.e)));
                            singleByteProbers.add(new N2.l(new Q2.e_2(Q2.e_2.i, Q2.a_2.g, 0.982851f, M2.a_2.s)));
                            singleByteProbers.add(new N2.l(new Q2.d_2(Q2.d_2.h, Q2.a_2.e, 0.969392f, M2.a_2.d)));
                            singleByteProbers.add(new N2.l(new Q2.d_2(Q2.d_2.i, Q2.a_2.e, 0.969392f, M2.a_2.q)));
                            singleByteProbers.add(new N2.l(new Q2.b_2(Q2.b_2.g, Q2.b_2.h, 0.926386f, M2.a_2.z)));
                            // One model is shared by the forward and reversed probers.
                            Q2.b_2 sharedModel = new Q2.b_2(Q2.b_2.e, Q2.b_2.f, 0.984004f, M2.a_2.t);
                            N2.h_2 pairProber = new N2.h_2();
                            pairProber.f = null;
                            pairProber.g = null;
                            pairProber.d();
                            // Both probers receive pairProber, and pairProber's f and g are then
                            // pointed back at them, so the links run both ways.
                            N2.l forwardProber = new N2.l(sharedModel, false, pairProber);
                            N2.l reversedProber = new N2.l(sharedModel, true, pairProber);
                            pairProber.f = forwardProber;
                            pairProber.g = reversedProber;
                            singleByteProbers.add(pairProber);
                            singleByteProbers.add(forwardProber);
                            singleByteProbers.add(reversedProber);
                            singleByteGroup.d();
                            probers[1] = singleByteGroup;
                        }
                        if (probers[2] == null) {
                            N2.i_2 countingProber = new N2.i_2();
                            countingProber.d = new int[4];
                            countingProber.d();
                            probers[2] = countingProber;
                        }
                        inputState = 3;
                    }
                } else {
                    // ESC or "~{" marks an escape-based encoding.
                    if (inputState == 1 && (value == 27 || (value == 123 && lastByte == 126))) {
                        inputState = 2;
                    }
                    if (inputState == 1 && pureAscii) {
                        // Printable ASCII 32..126 plus tab, LF and CR count as plain text.
                        pureAscii = (32 <= value && value < 127) || value == 10 || value == 13 || value == 9;
                    }
                    lastByte = current;
                }
            }
            // The escape prober runs only when no high byte was seen; a result of 2 is taken as
            // decisive.
            if (inputState == 2) {
                N2.f_2 escapeProber = new N2.f_2();
                J0.h_2[] stateMachines = new J0.h_2[4];
                escapeProber.b = stateMachines;
                stateMachines[0] = new J0.h_2(N2.f_2.f);
                stateMachines[1] = new J0.h_2(N2.f_2.g);
                stateMachines[2] = new J0.h_2(N2.f_2.h);
                stateMachines[3] = new J0.h_2(N2.f_2.i);
                escapeProber.d();
                if (escapeProber.c(bytes, offset, length) == 2) {
                    charsetName = escapeProber.e;
                }
            } else if (inputState == 3) {
                // Probers are asked in order, and the first one returning 2 wins.
                for (int index = 0; index < 3; index++) {
                    if (probers[index].c(bytes, offset, length) == 2) {
                        charsetName = probers[index].a();
                        break;
                    }
                }
            }
        }
        // Empty input skips all guessing and falls through to GB18030.
        if (hasData && charsetName == null) {
            if (inputState == 3) {
                float highest = 0.0f;
                for (int index = 0; index < 3; index++) {
                    float confidence = probers[index].b();
                    // Strictly greater, so on a tie the earlier prober keeps the lead; results at
                    // or below 0.2 are discarded.
                    if (confidence > highest) {
                        best = index;
                        highest = confidence;
                    }
                }
                if (highest > 0.2f) {
                    charsetName = probers[best].a();
                }
            } else if (inputState != 2 && inputState == 1 && pureAscii) {
                charsetName = M2.a_2.A;
            }
        }
        // A name passing the "BIG5" test maps to Big5-HKSCS; every other result, including null,
        // becomes GB18030.
        Charset charset = Charset.forName((charsetName == null || !z2.n_2.S(0, 0, 4, charsetName, "BIG5", true)) ? "GB18030" : "Big5-HKSCS");
        v2.i_2.d(charset, "forName(...)");
        return charset;
    }

    public static final void transcode(OffsetStream offsetStream, File file, v2.p_2 failureOffset, Charset charset) throws IOException {
        // REPORT makes bad or unmappable bytes throw instead of being replaced, which is what
        // triggers the caller's retry.
        CharsetDecoder decoder = charset.newDecoder().onMalformedInput(CodingErrorAction.REPORT).onUnmappableCharacter(CodingErrorAction.REPORT);
        InputStream inputStream = offsetStream.openInputStream();
        v2.p_2 bytesRead = new v2.p_2();
        ByteCountingInputStream byteCountingInputStream = new ByteCountingInputStream(inputStream, bytesRead);
        try {
            InputStreamReader reader = new InputStreamReader(byteCountingInputStream, decoder);
            try {
                try {
                    // FileOutputStream truncates, so a retry overwrites what the failed pass
                    // wrote.
                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), z2.a_2.a), 65536);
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
                            if (read > 0) {
                                atStart = false;
                            }
                            bufferedWriter.write(buffer, start, read - start);
                        }
                    } catch (Throwable e) {
                        d1.a_2.f(bufferedWriter, e);
                        throw e;
                    }
                    bufferedWriter.close();
                } catch (CharacterCodingException e) {
                    // Decode errors pass through the writer's handler first and are rethrown; then
                    // the consumed byte count is recorded.
                    failureOffset.a = bytesRead.a;
                    throw e;
                }
            } catch (Throwable e) {
                d1.a_2.f(reader, e);
                throw e;
            }
            reader.close();
        } catch (Throwable e) {
            d1.a_2.f(byteCountingInputStream, e);
            throw e;
        }
        byteCountingInputStream.close();
    }
}
