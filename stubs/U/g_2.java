// Stands in for media3's DecoderOutputBuffer under its obfuscated name (declaration only, library fragment).
package U;

public abstract class g_2 {
    /** clear. */
    public void e() {
    }

    /** release. */
    public abstract void f();
}
