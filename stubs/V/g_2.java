// Stands in for media3's BaseRenderer under its obfuscated name (declaration only, library
// fragment): a = lock, q = renderer capabilities listener.
package V;

public class g_2 {
    public final Object a = new Object();
    public l0_2 q;
}
