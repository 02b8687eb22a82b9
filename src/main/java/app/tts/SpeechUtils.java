/*
 * Language helpers for speech. getChineseLanguageTag turns a Chinese locale into a tag starting
 * with "zh-", normalizeLanguage reduces three-letter language codes to two-letter ones for four
 * languages, and isQualifiedName checks for a dotted name or "@default".
 */
package app.tts;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.RandomAccess;
import java.util.Set;
import java.util.regex.Pattern;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class SpeechUtils {
    /**
     * Lower-case codes a locale's language is compared against.
     */
    public static final Set<String> chineseCodes = ArraysKt.toSet(new String[]{"zh", "chi", "zho"});

    /**
     * Returns null for non-Chinese locales. The prefix is always "zh" and the rest of the language
     * tag is kept: zh_TW gives "zh-TW", zh-Hans-CN gives "zh-Hans-CN", and plain zh gives "zh-CN".
     */
    public static String getChineseLanguageTag(Locale locale) {
        String language = locale.getLanguage();
        Intrinsics.checkNotNullExpressionValue(language, "getLanguage(...)");
        Locale rootLocale = Locale.ROOT;
        Intrinsics.checkNotNullExpressionValue(rootLocale, "ROOT");
        String languageCode = language.toLowerCase(rootLocale);
        Intrinsics.checkNotNullExpressionValue(languageCode, "toLowerCase(...)");
        if (!chineseCodes.contains(languageCode)) {
            return null;
        }
        String languageTag = locale.toLanguageTag();
        Intrinsics.checkNotNullExpressionValue(languageTag, "toLanguageTag(...)");

        // Splits on every '-' with no limit, so index 0 is the language subtag.
        List parts = StringsKt.split(languageTag, new char[]{'-'}, false, 0);
        // Every part of the tag after the language itself
        int extraCount = parts.size() - 1;
        List extraParts;
        if (extraCount <= 0) {
            extraParts = CollectionsKt.emptyList();
        } else if (extraCount == 1) {
            if (parts.isEmpty()) {
                throw new NoSuchElementException("List is empty.");
            }
            extraParts = CollectionsKt.listOf(parts.get(CollectionsKt.getLastIndex(parts)));
        } else {
            ArrayList list = new ArrayList<>(extraCount);
            if (parts instanceof RandomAccess) {
                int size = parts.size();
                for (int i = 1; i < size; i++) {
                    list.add(parts.get(i));
                }
            } else {
                Iterator iterator = parts.listIterator(1);
                while (iterator.hasNext()) {
                    list.add(iterator.next());
                }
            }
            extraParts = list;
        }
        // A limit of -1 joins every part without truncation.
        String joined = CollectionsKt.joinToString(extraParts, "-", "", "", -1, "...", null);
        if (joined.length() == 0) {
            // A bare language with no region or script falls back to mainland Chinese.
            return "zh-CN";
        }
        return "zh-" + joined;
    }

    public static String normalizeLanguage(Locale locale) {
        Intrinsics.checkNotNullParameter(locale, "locale");
        String lang = locale.getLanguage();
        Intrinsics.checkNotNullExpressionValue(lang, "getLanguage(...)");
        Locale rootLocale = Locale.ROOT;
        Intrinsics.checkNotNullExpressionValue(rootLocale, "ROOT");
        String languageCode = lang.toLowerCase(rootLocale);
        Intrinsics.checkNotNullExpressionValue(languageCode, "toLowerCase(...)");

        // Maps ISO 639-2 codes for Chinese (both forms), English, Japanese and Korean to their
        // two-letter codes; every other code comes back lower-cased but otherwise unchanged.
        switch (languageCode) {
            case "zho":
            case "chi":
                return "zh";
            case "eng":
                return "en";
            case "jpn":
                return "ja";
            case "kor":
                return "ko";
            default:
                return languageCode;
        }
    }

    public static boolean isQualifiedName(String name) {
        // "@default" is accepted before the null check and the pattern.
        if (Intrinsics.areEqual(name, "@default")) {
            return true;
        }
        if (name == null) {
            return false;
        }
        // Needs two or more dot-separated runs of letters, digits or underscores:
        // "com.example.tts" passes, while "tts" and "a..b" fail. The pattern is compiled again on
        // each call.
        Pattern pattern = Pattern.compile("[a-zA-Z0-9_]+(?:\\.[a-zA-Z0-9_]+)+");
        Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
        return pattern.matcher(name).matches();
    }
}
