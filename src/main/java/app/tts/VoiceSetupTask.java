/*
 * Prepares a TextToSpeech instance for one synthesis request, then hands off to UtteranceStartTask
 * on the plugin's main handler. It first drops stale requests. It then selects either the named
 * voice or, for "@default", a language, and checks that the voice in use matches the requested
 * locale and is installed. Each failed check posts one error task to the callback and stops, and
 * an exception anywhere posts ErrorTask kind 2. Rate and pitch are reset and the output file is
 * cleared before synthesis starts.
 */
package app.tts;

import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;

import java.io.File;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import kotlin.jvm.internal.Ref;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

public final class VoiceSetupTask implements Runnable {
    public final int generation;
    public final SystemSpeechPlugin engine;
    public final String voiceName;
    public final TextToSpeech tts;
    public final Locale locale;
    public final File file;
    public final SingleReplyResult callback;
    public final Ref.BooleanRef state;
    public final String utteranceId;
    public final String text;

    public VoiceSetupTask(int generation, SystemSpeechPlugin engine, String voiceName, TextToSpeech tts, Locale locale,
            File file, SingleReplyResult callback, Ref.BooleanRef state, String utteranceId, String text) {
        this.generation = generation;
        this.engine = engine;
        this.voiceName = voiceName;
        this.tts = tts;
        this.locale = locale;
        this.file = file;
        this.callback = callback;
        this.state = state;
        this.utteranceId = utteranceId;
        this.text = text;
    }

    @Override
    public final void run() {
        Set emptySet = SetsKt.emptySet();
        try {
            // Ignore requests that were superseded or arrive after the plugin detached
            if (generation != engine.requestGeneration || engine.detached) {
                // This return posts nothing, so the callback gets no reply from this task.
                return;
            }
            if (!voiceName.equals("@default")) {
                Iterable voices = tts.getVoices();
                // Takes the first voice whose name equals voiceName; a null voice list is treated
                // as empty, which leaves voice null.
                Iterator iterator = (voices == null ? emptySet : voices).iterator();
                Voice voice = null;
                while (iterator.hasNext()) {
                    Voice candidate = (Voice) iterator.next();
                    if (Intrinsics.areEqual(candidate.getName(), voiceName)) {
                        voice = candidate;
                        break;
                    }
                }
                boolean usable = false;
                if (voice != null) {
                    Set<String> features = voice.getFeatures();
                    if (features == null) {
                        features = emptySet;
                    }
                    // A voice is usable only if it is not flagged as not installed and, when a
                    // locale was requested, its normalized language equals that locale's. With a
                    // null locale, any installed voice passes.
                    usable = !features.contains(TextToSpeech.Engine.KEY_FEATURE_NOT_INSTALLED)
                            && (locale == null || SpeechUtils.normalizeLanguage(locale)
                                    .equals(SpeechUtils.normalizeLanguage(voice.getLocale())));
                }
                if (!usable) {
                    engine.mainHandler.post(new LanguageErrorTask(callback, locale, 1));
                    return;
                }
                // Anything but SUCCESS from setVoice means the voice is not ready.
                if (tts.setVoice(voice) != TextToSpeech.SUCCESS) {
                    engine.mainHandler.post(new ErrorTask(callback, 0));
                    return;
                }
            } else if (tts.setLanguage(locale != null ? locale : Locale.SIMPLIFIED_CHINESE) < 0) {
                engine.mainHandler.post(new LanguageErrorTask(callback, locale, 0));
                return;
            }
            // On both paths, whenever a locale was requested, the engine's current voice must
            // match that language and must not be flagged as not installed; otherwise ErrorTask
            // kind 1 is posted.
            if (locale != null) {
                Voice current = tts.getVoice();
                boolean ready = false;
                if (current != null && SpeechUtils.normalizeLanguage(locale)
                        .equals(SpeechUtils.normalizeLanguage(current.getLocale()))) {
                    Set<String> features = current.getFeatures();
                    ready = !(features != null ? features : emptySet).contains(TextToSpeech.Engine.KEY_FEATURE_NOT_INSTALLED);
                }
                if (!ready) {
                    engine.mainHandler.post(new ErrorTask(callback, 1));
                    return;
                }
            }
            // Resets rate and pitch to the normal 1.0 so values set earlier on this engine
            // instance do not carry into this request.
            tts.setSpeechRate(1.0f);
            tts.setPitch(1.0f);
            File parentFile = file.getParentFile();
            if (parentFile != null) {
                parentFile.mkdirs();
            }
            // Deletes any earlier file at this path so the new output starts empty; the mkdirs
            // call before it makes sure the directory exists.
            file.delete();
            engine.mainHandler.post(
                    new UtteranceStartTask(generation, engine, state, file, utteranceId, callback, tts, text));
        } catch (Exception exception) {
            // Any exception from the engine or file calls ends in ErrorTask kind 2, the generic
            // synthesis failure.
            engine.mainHandler.post(new ErrorTask(callback, 2));
        }
    }
}
