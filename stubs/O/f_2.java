// Stands in for media3's AudioAttributes under its obfuscated name (declaration only, library fragment).
package O;

public class f_2 {
}
