// Stands in for a media3 audio sink listener holder under its obfuscated name (declaration only,
// library fragment): b = the renderer.
package X;

public class N_2 {
    public Object b;
}
