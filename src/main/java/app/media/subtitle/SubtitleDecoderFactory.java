/*
 * Decides per Format whether and how subtitle decoders are made. DEFAULT is a single shared
 * DefaultSubtitleParserFactory instance.
 */
package app.media.subtitle;

import androidx.media3.common.Format;
import androidx.media3.extractor.text.DefaultSubtitleParserFactory;

public interface SubtitleDecoderFactory {
    public static final DefaultSubtitleParserFactory DEFAULT = new DefaultSubtitleParserFactory();

    boolean supportsFormat(Format format);

    int getCueReplacementBehavior(Format format);

    SubtitleDecoder createDecoder(Format format);
}
