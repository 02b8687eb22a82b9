// Stands in for a media3 merged listener under its obfuscated name (declaration only, library fragment):
// a = kind, b = owner.
package A1;

import androidx.media3.common.util.Consumer;

public class b_2 implements Consumer {
    public final int a;
    public final Object b;

    public b_2(int kind, Object owner) {
        this.a = kind;
        this.b = owner;
    }

    /** As a cue consumer (Consumer) it is app.platform.PlatformHandler: hands on to its accept. */
    @Override
    public void accept(Object value) {
        new app.platform.PlatformHandler(a, b).accept(value);
    }
}
