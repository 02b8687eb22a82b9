// Stands in for media3's PositionHolder under its obfuscated name (declaration only, library fragment).
package O;

public final class t_2 {
}
