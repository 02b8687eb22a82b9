package app.tts;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.RandomAccess;
import java.util.Set;
import java.util.regex.Pattern;

public abstract class SpeechUtils {
    /**
     * Lowercase language codes treated as Chinese, covering the two-letter code and both
     * three-letter codes.
     */
    public static final Set<String> chineseCodes = j2.g_2.c0(new String[]{"zh", "chi", "zho"});

    /**
     * Returns null for any non-Chinese locale. Otherwise returns "zh-" plus every subtag after the
     * language. A tag with nothing after the language gives "zh-CN".
     */
    public static String getChineseLanguageTag(Locale locale) {
        String language = locale.getLanguage();
        v2.i_2.d(language, "getLanguage(...)");
        Locale locale2 = Locale.ROOT;
        v2.i_2.d(locale2, "ROOT");
        String lowerCase = language.toLowerCase(locale2);
        v2.i_2.d(lowerCase, "toLowerCase(...)");
        if (!chineseCodes.contains(lowerCase)) {
            return null;
        }
        String languageTag = locale.toLanguageTag();
        v2.i_2.d(languageTag, "toLanguageTag(...)");

        List parts = z2.f_2.d0(languageTag, new char[]{'-'});
        // Every part of the tag after the language itself
        int extraCount = parts.size() - 1;
        List extraParts;
        // With no subtags after the language, the joined text is empty, so the mainland default
        // below applies.
        if (extraCount <= 0) {
            extraParts = j2.q_2.a;
        } else if (extraCount == 1) {
            if (parts.isEmpty()) {
                throw new NoSuchElementException("List is empty.");
            }
            extraParts = b1.K_2.E(parts.get(j2.j_2.Q(parts)));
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
        String joined = j2.i_2.X(extraParts, "-", null, null, null, 62);
        // A bare Chinese locale with no script or region falls back to mainland Chinese.
        if (joined.length() == 0) {
            return "zh-CN";
        }
        return "zh-" + joined;
    }

    /**
     * Maps the three-letter codes used here to their two-letter forms. Any other language is
     * returned lowercased and otherwise unchanged.
     */
    public static String normalizeLanguage(Locale locale) {
        v2.i_2.e(locale, "locale");
        String lang = locale.getLanguage();
        v2.i_2.d(lang, "getLanguage(...)");
        Locale locale2 = Locale.ROOT;
        v2.i_2.d(locale2, "ROOT");
        String s2 = lang.toLowerCase(locale2);
        v2.i_2.d(s2, "toLowerCase(...)");

        switch (s2) {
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
                return s2;
        }
    }

    public static boolean isQualifiedName(String str) {
        if (v2.i_2.a(str, "@default")) {
            return true;
        }
        if (str == null) {
            return false;
        }
        Pattern pattern = Pattern.compile("[a-zA-Z0-9_]+(?:\\.[a-zA-Z0-9_]+)+");
        v2.i_2.d(pattern, "compile(...)");
        return pattern.matcher(str).matches();
    }
}
