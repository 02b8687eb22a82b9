// Stands in for media3's MediaCodecAdapter, its Configuration and its Factory (declaration only,
// library fragment).
package androidx.media3.exoplayer.mediacodec;

import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.IOException;

import androidx.media3.common.Format;

public interface MediaCodecAdapter {
    class Configuration {
        public MediaCodecInfo codecInfo;
        public MediaFormat mediaFormat;
        public Format format;
        public Surface surface;
        public MediaCrypto crypto;
    }

    interface Factory {
        MediaCodecAdapter createAdapter(Configuration configuration) throws IOException;
    }
}
