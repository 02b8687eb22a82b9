// Stands in for media3's DefaultRenderersFactory (declaration only, library fragment).
package androidx.media3.exoplayer;

import android.content.Context;
import android.os.Handler;

public class DefaultRenderersFactory implements RenderersFactory {
    public DefaultRenderersFactory(Context context, int extensionRendererMode) {
    }

    @Override
    public Renderer[] createRenderers(Handler eventHandler, ExoPlayerImpl.ComponentListener videoListener, ExoPlayerImpl.ComponentListener audioListener, ExoPlayerImpl.ComponentListener textOutput, ExoPlayerImpl.ComponentListener metadataOutput) {
        // Throws; media3 builds the renderers for these outputs.
        throw new UnsupportedOperationException("media3 stand-in");
    }
}
