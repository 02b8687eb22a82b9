// Stands in for media3's MediaCodecAdapter.Configuration under its obfuscated name (declaration only, library fragment).
package e0;

import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

public class g_2 {
    /** codecInfo. */
    public CodecInfo a;
    /** mediaFormat. */
    public MediaFormat b;
    /** surface. */
    public Surface d;
    /** crypto. */
    public MediaCrypto e;
}
