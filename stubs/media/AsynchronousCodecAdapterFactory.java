// Stands in for media3's AsynchronousMediaCodecAdapter.Factory (declaration only, library fragment).
package media;

import java.io.IOException;

public class AsynchronousCodecAdapterFactory implements CodecAdapterFactory {
    public codec.CodecCallback primarySupplier;
    public codec.CodecCallback secondarySupplier;

    @Override
    public CodecAdapter createAdapter(AdapterConfig configuration) throws IOException {
        throw new UnsupportedOperationException("media3 stand-in");
    }
}
