package app.media.subtitle;

import androidx.media3.common.Format;

public interface SubtitleDecoderFactory {
    /**
     * Default factory, the same type DecodingExtractor accepts.
     */
    public static final A.m_2 DEFAULT = new A.m_2(9);

    boolean supportsFormat(Format format);

    int getCueReplacementBehavior(Format format);

    SubtitleDecoder createDecoder(Format format);
}
