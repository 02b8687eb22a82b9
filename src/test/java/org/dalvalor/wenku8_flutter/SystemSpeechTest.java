/*
 * Exercises the system text-to-speech channel against Robolectric's ShadowTextToSpeech with three
 * test engine packages: a normal one, one that starts slowly, and one whose start never completes.
 * Engines and voices are listed, and synthesize writes a .wav.part file only inside the app cache.
 * Only one request runs at a time: others get TTS_BUSY until it finishes, times out or is
 * cancelled. Looper time is advanced with idle and settle, so every timeout fires
 * deterministically.
 */
package org.dalvalor.wenku8_flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;

import dartside.DartHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class SystemSpeechTest {
    private static final String CH = "org.example.reader/system_speech";
    /**
     * Request ids are 32 lowercase hex characters; the tests show "ABC" and the uppercase form are
     * refused.
     */
    private static final String ID = "0123456789abcdef0123456789abcdef";
    private static final String ID2 = "fedcba9876543210fedcba9876543210";
    /**
     * 64 hex characters plus ".wav.part". The tests show that a plain out.wav name is refused.
     */
    private static final String NAME = "ab".repeat(32) + ".wav.part";
    /** 19 characters, 57 bytes: more than a WAV header's worth from the engine. */
    private static final String TEXT = "今天的天气很好，我们一起去公园散步吧。";
    private DartHost host;
    /**
     * This canonical cache path is the root every target path is checked against, so a sibling
     * "cache2" directory and a "/../" escape both fail.
     */
    private String cache;

    @Before
    public void launch() throws Exception {
        host = new DartHost(null);
        host.launch(new Intent(Intent.ACTION_MAIN));
        // getCanonicalPath resolves links, so the paths built from it match what the plugin
        // compares.
        cache = host.app.getCacheDir().getCanonicalPath();
    }

    private static HashMap<String, Object> args(Object... pairs) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * A null argument is still stored under its key, which lets tests send an absent locale.
     */
    private HashMap<String, Object> synth(String id, String text, String voice, String locale, String path, String engine) {
        return args("requestId", id, "text", text, "voice", voice, "locale", locale, "path", path, "engine", engine);
    }

    /**
     * Uses the default voice and zh-CN, and writes NAME straight in the cache root with the given
     * engine.
     */
    private String synth(String engine) {
        return host.call(CH, "synthesize", synth(ID, TEXT, "@default", "zh-CN", cache + "/" + NAME, engine));
    }

    /** Runs the looper past the slow engine's 10 s start, until the speech thread has begun its synthesis. */
    private void startSlowSynthesis() {
        host.idle(10000);
        // The loop is bounded at 500 × 20 ms of settling. It ends as soon as the part file exists,
        // which marks that the speech thread has started writing.
        for (int i = 0; i < 500 && !new File(cache + "/" + NAME).exists(); i++) {
            host.settle(20);
        }
    }

    /**
     * Default comes first, and each package is listed once even though each offers two services,
     * as the next test shows.
     */
    @Test
    public void enginesListsDefaultFirstAndEachPackageOnce() {
        assertEquals("reply [{\"id\":\"@default\",\"name\":\"系统默认\"},{\"id\":\"org.example.speech\",\"name\":\"Example Speech\"},"
                + "{\"id\":\"org.example.speech.slow\",\"name\":\"Slow Speech\"},{\"id\":\"org.example.speech.stalled\",\"name\":\"Stalled Speech\"}]",
                host.call(CH, "engines", null));
    }

    @Test
    public void enginesIsEmptyWithoutTtsServicesAndVoicesThenFails() {
        // Removing both services from every package leaves no engine to list.
        for (String pkg : new String[] {"org.example.speech", "org.example.speech.slow", "org.example.speech.stalled"}) {
            for (String service : new String[] {".SpeechService", ".NetworkSpeechService"}) {
                shadowOf(host.app.getPackageManager()).removeService(new ComponentName(pkg, pkg + service));
            }
        }
        assertEquals("reply []", host.call(CH, "engines", null));
        // With no engine left, even @default cannot bind, so voices fails.
        assertTrue(host.call(CH, "voices", args("engine", "@default")).startsWith("error TTS_ENGINE "));
    }

    @Test
    public void settingsOpensTheSystemTtsSettingsOrFails() {
        assertEquals("reply null", host.call(CH, "settings", null));
        assertEquals("start com.android.settings.TTS_SETTINGS null {}", host.last("start com.android.settings"));
        // checkActivities(true) makes starting an unresolvable activity throw, which turns
        // settings into an error.
        shadowOf(host.app).checkActivities(true);
        assertTrue(host.call(CH, "settings", null).startsWith("error TTS_SETTINGS "));
    }

    @Test
    public void voicesListsTheEngineVoices() {
        String reply = host.call(CH, "voices", args("engine", "@default"));
        assertTrue(reply, reply.contains("{\"id\":\"zh-cn-x-local\",\"locale\":\"zh-CN\",\"quality\":400,\"latency\":300,"
                + "\"networkRequired\":false,\"features\":[]}"));
        assertTrue(reply, reply.contains("\"id\":\"en-us-x-network\",\"locale\":\"en-US\""));
        // Naming the package gives the same list as @default because both reach the same shadow
        // voices.
        assertEquals(reply, host.call(CH, "voices", args("engine", "org.example.speech")));
    }

    @Test
    public void voicesAnswersEngineAndListingErrors() {
        // A missing package, a malformed name and absent arguments all map to TTS_ENGINE.
        assertTrue(host.call(CH, "voices", args("engine", "com.missing.engine")).startsWith("error TTS_ENGINE "));
        assertTrue(host.call(CH, "voices", args("engine", "not a package")).startsWith("error TTS_ENGINE "));
        assertTrue(host.call(CH, "voices", null).startsWith("error TTS_ENGINE "));
        // A voice with a null locale breaks listing, which is reported as TTS_VOICE.
        ShadowTextToSpeech.addVoice(new Voice("broken", null, Voice.QUALITY_LOW, Voice.LATENCY_LOW, false, new HashSet<>()));
        assertEquals("error TTS_VOICE 读取系统音色失败，可重新检测 null", host.call(CH, "voices", args("engine", "@default")));
    }

    @Test
    public void synthesizeWritesThePartFileInTheCache() {
        // The reply is the path JSON-encoded, hence "\/"; a tts subdirectory inside the cache is
        // allowed.
        assertEquals("reply \"" + (cache + "/tts/" + NAME).replace("/", "\\/") + "\"",
                host.call(CH, "synthesize", synth(ID, TEXT, "zh-cn-x-local", "zh-CN", cache + "/tts/" + NAME, "@default")));
        // At least 45 bytes means more than a 44-byte WAV header was written.
        assertTrue(new File(cache + "/tts/" + NAME).length() >= 45);
        assertEquals(TEXT, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSynthesizeToFileText());
    }

    @Test
    public void synthesizeRejectsBadInputBeforeTheEngine() {
        String path = cache + "/" + NAME;
        String bad = "error TTS_INPUT 语音文本或缓存位置无效 null";
        assertEquals(bad, host.call(CH, "synthesize", synth("ABC", TEXT, "@default", null, path, "@default")));
        // Uppercase hex is refused as well as the wrong length.
        assertEquals(bad, host.call(CH, "synthesize", synth(ID.toUpperCase(), TEXT, "@default", null, path, "@default")));
        assertEquals(bad, host.call(CH, "synthesize", synth(ID, " \n", "@default", null, path, "@default")));
        // 3501 characters is over the text limit.
        assertEquals(bad, host.call(CH, "synthesize", synth(ID, "字".repeat(3501), "@default", null, path, "@default")));
        assertEquals(bad, host.call(CH, "synthesize", synth(ID, TEXT, "@default", null, "/tmp/" + NAME, "@default")));
        assertEquals(bad, host.call(CH, "synthesize", synth(ID, TEXT, "@default", null, cache + "2/" + NAME, "@default")));
        assertEquals(bad, host.call(CH, "synthesize", synth(ID, TEXT, "@default", null, cache + "/../" + NAME, "@default")));
        // Inside the cache but not a .wav.part name.
        assertEquals(bad, host.call(CH, "synthesize", synth(ID, TEXT, "@default", null, cache + "/out.wav", "@default")));
        // An underscore locale fails with its own language message.
        assertEquals("error TTS_INPUT 朗读语言无效 null", host.call(CH, "synthesize", synth(ID, TEXT, "@default", "en_US", path, "@default")));
        // No TextToSpeech instance exists, so every check above ran before any engine was created.
        assertEquals(null, ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    @Test
    public void synthesizeChecksVoiceLanguageAndAudio() {
        String path = cache + "/" + NAME;
        // A voice whose locale differs from the requested one is a language error. An unknown
        // voice, or no voice key at all, is a voice error.
        assertEquals("error TTS_LANGUAGE_UNAVAILABLE 该音色尚未安装或不支持对应语言 null",
                host.call(CH, "synthesize", synth(ID, TEXT, "en-us-x-network", "zh-CN", path, "@default")));
        assertEquals("error TTS_VOICE 该音色尚未安装或不支持对应语言 null",
                host.call(CH, "synthesize", synth(ID, TEXT, "ja-jp-x-local", null, path, "@default")));
        assertEquals("error TTS_VOICE 该音色尚未安装或不支持对应语言 null",
                host.call(CH, "synthesize", args("requestId", ID, "text", TEXT, "path", path, "engine", "@default")));
        // fr-FR has no voice data on this engine.
        assertEquals("error TTS_LANGUAGE_UNAVAILABLE 该引擎尚未安装对应语言的语音数据 null",
                host.call(CH, "synthesize", synth(ID, TEXT, "@default", "fr-FR", path, "@default")));
        // The engine wrote only a few bytes: no audio, and the part file is removed.
        assertEquals("error TTS_CONTENT 系统语音没有生成有效音频 null",
                host.call(CH, "synthesize", synth(ID, "短句", "@default", "zh-CN", path, "@default")));
        assertFalse(new File(path).exists());
        // The failure leaves the channel free, so the next request succeeds.
        assertTrue(synth("@default").startsWith("reply "));
    }

    @Test
    public void cancelEndsTheCurrentRequestOnly() {
        // Cancelling an unknown id or with no arguments is a no-op.
        assertEquals("reply null", host.call(CH, "cancel", args("requestId", ID2)));
        assertEquals("reply null", host.call(CH, "cancel", null));
        // send does not wait, so the slow engine's request stays running.
        host.send(CH, "synthesize", synth(ID, TEXT, "@default", null, cache + "/" + NAME, "org.example.speech.slow"));
        startSlowSynthesis();
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertTrue(new File(cache + "/" + NAME).exists());
        // A different id leaves the request running and records no error.
        assertEquals("reply null", host.call(CH, "cancel", args("requestId", ID2)));
        assertEquals(null, host.last("error"));
        assertEquals("reply null", host.call(CH, "cancel", args("requestId", ID)));
        // The matching id answers the pending synthesize with TTS_CANCELLED, stops the engine and
        // deletes the part file.
        assertEquals("error TTS_CANCELLED 合成已取消 null", host.last("error"));
        assertTrue(shadowOf(engine).isStopped());
        assertFalse(new File(cache + "/" + NAME).exists());
        assertTrue(synth("@default").startsWith("reply "));
    }

    @Test
    public void aRunningRequestMakesOthersBusyUntilItTimesOut() {
        host.send(CH, "synthesize", synth(ID, TEXT, "@default", null, cache + "/" + NAME, "org.example.speech.slow"));
        assertEquals("error TTS_BUSY 系统语音正在准备上一段 null", host.call(CH, "synthesize",
                synth(ID2, TEXT, "@default", null, cache + "/" + NAME, "org.example.speech.slow")));
        // While the slow engine is still starting, voices is refused with the engine-switching
        // message; once synthesis runs, it gets the previous-segment message.
        assertEquals("error TTS_BUSY 系统语音引擎正在切换 null", host.call(CH, "voices", args("engine", "@default")));
        startSlowSynthesis();
        assertEquals("error TTS_BUSY 系统语音正在准备上一段 null", host.call(CH, "voices", args("engine", "org.example.speech.slow")));
        // 20 s more lets the synthesis timeout fire, which answers the waiting call and removes
        // the part file.
        host.idle(20000);
        assertEquals("error TTS_TIMEOUT 系统语音合成超时，请重试或重新检测音色 null", host.last("error TTS_TIMEOUT"));
        assertFalse(new File(cache + "/" + NAME).exists());
        assertTrue(synth("@default").startsWith("reply "));
    }

    @Test
    public void anEngineStartThatTimesOutOrIsCancelledAnswersItsCallers() {
        // Two callers wait on the same stalled start. Nothing is reported at 14 s, and at 15 s
        // both get their own TTS_INIT timeout.
        host.send(CH, "voices", args("engine", "org.example.speech.stalled"));
        host.send(CH, "voices", args("engine", "org.example.speech.stalled"));
        host.idle(14000);
        assertEquals(null, host.last("error"));
        host.idle(1000);
        assertEquals(2, host.lines.stream().filter("error TTS_INIT 系统语音引擎启动超时，请重新检测 null"::equals).count());
        assertTrue(host.call(CH, "voices", args("engine", "@default")).startsWith("reply [{"));
        // A cancel during the start abandons it; its late init is stale.
        host.send(CH, "voices", args("engine", "org.example.speech.slow"));
        host.send(CH, "synthesize", synth(ID, TEXT, "@default", null, cache + "/" + NAME, "org.example.speech.slow"));
        host.call(CH, "cancel", args("requestId", ID));
        assertEquals("error TTS_INIT 合成已取消 null", host.last("error TTS_INIT"));
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
        // The abandoned engine's late init arrives during this idle and is ignored, so @default
        // still answers.
        host.idle(10000);
        assertTrue(host.call(CH, "voices", args("engine", "@default")).startsWith("reply [{"));
    }
}
