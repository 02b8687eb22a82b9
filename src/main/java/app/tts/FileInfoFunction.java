package app.tts;

import android.speech.tts.TextToSpeech;

import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Unit;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.collections.ArraysKt;

import io.flutter.plugin.common.MethodChannel;

/**
 * Does one of two jobs, picked by mode. Mode 0 takes (encoding, reference) in first/second and a
 * (file, modified) pair as arguments. Any other mode takes (reply, action) and a (TextToSpeech,
 * message) pair.
 */
public final class FileInfoFunction implements Function2 {
    public final int mode;
    public final Object first;
    public final Object second;

    public FileInfoFunction(int mode, Object first, Object second) {
        this.mode = mode;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        try {
            switch (this.mode) {
                case 0:
                    String encoding = (String) this.first;
                    String reference = (String) this.second;
                    TextChunkReader file = (TextChunkReader) obj;
                    ((Long) obj2).getClass();
                    Intrinsics.checkNotNullParameter(file, "file");
                    long size = file.size;
                    // An explicit encoding must be one of the six listed charsets. The check
                    // compares Charset objects, so aliases of those names also pass. A name
                    // Charset.forName does not know throws from forName itself.
                    if (!encoding.equals("auto")) {
                        Iterable supported = CollectionsKt.listOf(new String[]{"UTF-8", "GB18030", "Big5", "Big5-HKSCS", "UTF-16LE", "UTF-16BE"});
                        ArrayList<Charset> charsets = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(supported, 10));
                        Iterator it = supported.iterator();
                        while (it.hasNext()) {
                            charsets.add(Charset.forName((String) it.next()));
                        }
                        if (!charsets.contains(Charset.forName(encoding))) {
                            throw new IllegalArgumentException("不支持的文本编码");
                        }
                    }
                    byte[] bytes = file.readBytes(0L, 3);
                    Charset charset = TextEncodingDetector.detectCharset(bytes, encoding);
                    byte[] digest;
                    try {
                        // Lets the compiler accept the catch below; the reader's Kotlin code declares no checked exceptions.
                        if (false) {
                            throw (CharacterCodingException) null;
                        }
                        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                        long position = 0;
                        // Each readText call feeds the digest and returns the next position in
                        // start. The loop relies on that position advancing. For an empty file the
                        // loop does not run and the digest is SHA-256 of no input.
                        while (position < size) {
                            position = file.readText(position, charset, messageDigest).start;
                        }
                        digest = messageDigest.digest();
                        Intrinsics.checkNotNullExpressionValue(digest, "digest(...)");
                    } catch (CharacterCodingException e) {
                        // Only the "auto" case that resolved to UTF-8 gets a second attempt.
                        // Every other decoding failure propagates unchanged.
                        if (!encoding.equals("auto") || !Intrinsics.areEqual(charset, Charsets.UTF_8)) {
                            throw e;
                        }
                        // The sample starts 16384 bytes before the failing offset, clamped at 0,
                        // and is up to 65536 bytes long. For example, errorOffset 100000 gives
                        // bytes 83616..149151, and errorOffset 10000 gives bytes 0..65535.
                        long windowStart = file.errorOffset - 16384;
                        if (windowStart < 0) {
                            windowStart = 0;
                        }
                        byte[] sample = file.readBytes(windowStart, 65536);
                        Charset guessCharset = TextEncodingDetector.guessCharset(sample, 0, sample.length);
                        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                        // The whole file is hashed again from the start, so the digest matches the
                        // charset reported. A failure here is not retried.
                        long position = 0;
                        while (position < size) {
                            position = file.readText(position, guessCharset, messageDigest).start;
                        }
                        digest = messageDigest.digest();
                        Intrinsics.checkNotNullExpressionValue(digest, "digest(...)");
                        charset = guessCharset;
                    }
                    String name = charset.name();
                    Intrinsics.checkNotNullExpressionValue(name, "name(...)");
                    // "encoding" is the charset actually used. After the fallback it can differ
                    // from the one requested.
                    return MapsKt.mapOf(new Pair[]{new Pair("reference", reference), new Pair("encoding", name), new Pair("digest", ArraysKt.joinToString(digest, "", "", "", -1, "...", new A2.HexByteFormatter(6))), new Pair("size", Long.valueOf(size)), new Pair("modified", (Long) obj2)});
                default:
                    MethodChannel.Result reply = (MethodChannel.Result) this.first;
                    Function1 action = (Function1) this.second;
                    TextToSpeech textToSpeech = (TextToSpeech) obj;
                    String message = (String) obj2;
                    // With no engine, the caller's message is sent as TTS_INIT, or the default
                    // text when that message is null. Any Exception from the action becomes
                    // TTS_VOICE.
                    if (textToSpeech == null) {
                        reply.error("TTS_INIT", message == null ? "语音引擎尚未就绪" : message, null);
                    } else {
                        try {
                            action.invoke(textToSpeech);
                        } catch (Exception unused) {
                            reply.error("TTS_VOICE", "读取系统音色失败，可重新检测", null);
                        }
                    }
                    return Unit.INSTANCE;
            }
        } catch (Throwable thrown) {
            // Checked exceptions such as CharacterCodingException leave unchanged, not wrapped.
            throw sneakyThrow(thrown);
        }
    }

    /** Rethrows a checked exception unchanged without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
