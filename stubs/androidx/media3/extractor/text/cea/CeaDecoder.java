// Stands in for media3's CeaDecoder (declaration only, library fragment).
package androidx.media3.extractor.text.cea;

import java.util.ArrayDeque;

public abstract class CeaDecoder {
    public final ArrayDeque availableOutputBuffers = new ArrayDeque();
}
