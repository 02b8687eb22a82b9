// Stands in for media3's synchronous MediaCodec adapter factory (declaration only, library fragment).
package b1;

import java.io.IOException;

import media.AdapterConfig;
import media.CodecAdapter;

public class MediaCodecSupport {
    public final int kind;

    public MediaCodecSupport(int kind) {
        this.kind = kind;
    }

    public CodecAdapter createAdapter(AdapterConfig configuration) throws IOException {
        throw new UnsupportedOperationException("media3 stand-in");
    }
}
