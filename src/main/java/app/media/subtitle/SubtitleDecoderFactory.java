package app.media.subtitle;

import O.r_2;

public interface SubtitleDecoderFactory {
    /**
     * Default factory, the same type DecodingExtractor accepts.
     */
    public static final A.m_2 DEFAULT = new A.m_2(9);

    boolean supportsFormat(r_2 format);

    int getCueReplacementBehavior(r_2 format);

    SubtitleDecoder createDecoder(r_2 format);
}
