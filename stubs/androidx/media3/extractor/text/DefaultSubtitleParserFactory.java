// Stands in for media3's DefaultSubtitleParserFactory (declaration only, library fragment).
package androidx.media3.extractor.text;

import androidx.media3.common.Format;

import app.media.subtitle.SubtitleDecoder;
import app.media.subtitle.SubtitleDecoderFactory;

public final class DefaultSubtitleParserFactory implements SubtitleDecoderFactory {
    /**
     * Every method throws in this stub, unlike media3, which answers for the subtitle formats it
     * supports.
     */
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
