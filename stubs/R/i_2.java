// Stands in for media3's ListenerSet.Event under its obfuscated name: a is invoke(listener).
package R;

public interface i_2 {
    void a(Object listener);
}
