// Stands in for media3's AudioCapabilitiesReceiver device callback under its obfuscated name
// (declaration only, library fragment).
package X;

public class g_2 {
    public final int a;
    public final Object b;

    public g_2(int kind, Object owner) {
        this.a = kind;
        this.b = owner;
    }
}
