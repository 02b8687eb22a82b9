// Stands in for media3's SynchronousMediaCodecAdapter (declaration only, library fragment).
package e0;

import android.media.MediaCodec;

public class SynchronousMediaCodecAdapter implements i_2 {
    public SynchronousMediaCodecAdapter(MediaCodec codec) {
    }
}
