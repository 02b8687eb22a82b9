// Stands in for media3's DefaultSubtitleParserFactory (kind 9) and CueEncoder under an obfuscated merged name (declaration only, library fragment).
package A;

import app.media.subtitle.SubtitleDecoder;
import app.media.subtitle.SubtitleDecoderFactory;

import java.util.List;

import androidx.media3.common.Format;

public final class m_2 implements SubtitleDecoderFactory {
    public final int kind;

    public m_2(int kind) {
        this.kind = kind;
    }

    /** CueEncoder.encode: the same encoder as app.common.ParseUtils.combine. */
    public static byte[] m(List cues, long durationUs) {
        return app.common.ParseUtils.combine(cues, durationUs);
    }

    @Override
    public boolean supportsFormat(Format format) {
        throw new UnsupportedOperationException("media3 stand-in");
    }

    @Override
    public int getCueReplacementBehavior(Format format) {
        throw new UnsupportedOperationException("media3 stand-in");
    }

    @Override
    public SubtitleDecoder createDecoder(Format format) {
        throw new UnsupportedOperationException("media3 stand-in");
    }
}
