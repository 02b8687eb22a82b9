// Stands in for media3's DefaultTrackSelector under its obfuscated name (declaration only, library
// fragment): c = lock, g = parameters.
package k0;

public class p_2 {
    public final Object c = new Object();
    public Object g;
}
