// Stands in for media3's DefaultAudioSink (declaration only, library fragment): its playback
// looper, audio capabilities and listener.
package androidx.media3.exoplayer.audio;

import android.os.Looper;

public class DefaultAudioSink {
    public Looper playbackLooper;
    public AudioCapabilities audioCapabilities;
    public MediaCodecAudioRenderer.AudioSinkListener listener;
}
