// Stands in for media3's RenderersFactory (declaration only, library fragment).
package androidx.media3.exoplayer;

import android.os.Handler;

public interface RenderersFactory {
    Renderer[] createRenderers(Handler eventHandler, ExoPlayerImpl.ComponentListener videoListener, ExoPlayerImpl.ComponentListener audioListener, ExoPlayerImpl.ComponentListener textOutput, ExoPlayerImpl.ComponentListener metadataOutput);
}
