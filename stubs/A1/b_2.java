// Stands in for a media3 merged listener under its obfuscated name (declaration only, library fragment):
// a = kind, b = owner.
package A1;

public class b_2 implements R.d_2 {
    public final int a;
    public final Object b;

    public b_2(int kind, Object owner) {
        this.a = kind;
        this.b = owner;
    }

    /** As a cue consumer (R.d_2) it is app.platform.PlatformHandler: hands on to its accept. */
    @Override
    public void accept(Object value) {
        new app.platform.PlatformHandler(a, b).accept(value);
    }
}
