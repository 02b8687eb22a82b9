// Stands in for protobuf-lite's InvalidProtocolBufferException (shaded in androidx.datastore).
package androidx.datastore.preferences.protobuf;

import java.io.IOException;

public class y_2 extends IOException {
}
