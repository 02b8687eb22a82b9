// Stands in for media3's Consumer under its obfuscated name: accept takes one value.
package R;

public interface d_2 {
    void accept(Object value);
}
