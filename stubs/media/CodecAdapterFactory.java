// Stands in for media3's MediaCodecAdapter.Factory (declaration only, library fragment).
package media;

import java.io.IOException;

public interface CodecAdapterFactory {
    CodecAdapter createAdapter(AdapterConfig configuration) throws IOException;
}
