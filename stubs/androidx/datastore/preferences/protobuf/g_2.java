// Stands in for protobuf-lite's ByteString (shaded in androidx.datastore): size() and a = byteAt (declaration only).
package androidx.datastore.preferences.protobuf;

public abstract class g_2 {
    public abstract int size();

    public abstract byte a(int index);
}
