// Stands in for media3's RendererCapabilities.Listener under its obfuscated name (declaration only,
// library fragment).
package V;

public interface l0_2 {
}
