// Stands in for media3's Consumer: accept takes one value.
package androidx.media3.common.util;

public interface Consumer {
    void accept(Object value);
}
