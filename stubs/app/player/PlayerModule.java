// Stands in for an object a media3 Supplier hands to ExoPlayer.Builder (cast only).
package app.player;

public class PlayerModule {
}
