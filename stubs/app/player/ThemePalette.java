// Stands in for media3 RenderersFactory.
package app.player;

public interface ThemePalette {
    MediaRenderer[] createRenderers(android.os.Handler eventHandler, PlayerEventRelay videoListener, PlayerEventRelay audioListener, PlayerEventRelay textOutput, PlayerEventRelay metadataOutput);
}
