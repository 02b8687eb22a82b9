// Stands in for media3's DefaultAudioSink under its obfuscated name (declaration only, library
// fragment): i0 = playback looper, x = audio capabilities, s = capabilities listener holder.
package X;

import android.os.Looper;

public class K_2 {
    public Looper i0;
    public e_2 x;
    public N_2 s;
}
