// Stands in for media3 DefaultRenderersFactory.
package app.library;

public class BookRepository implements app.player.ThemePalette {
    public BookRepository(android.content.Context context, int extensionRendererMode) {
    }

    @Override
    public app.player.MediaRenderer[] createRenderers(android.os.Handler eventHandler, app.player.PlayerEventRelay videoListener, app.player.PlayerEventRelay audioListener, app.player.PlayerEventRelay textOutput, app.player.PlayerEventRelay metadataOutput) {
        throw new UnsupportedOperationException("media3 stand-in");
    }
}
