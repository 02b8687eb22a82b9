// Stands in for media3's MediaCodecAudioRenderer and its AudioSinkListener, which holds the
// renderer (declaration only, library fragment).
package androidx.media3.exoplayer.audio;

import androidx.media3.exoplayer.BaseRenderer;

public abstract class MediaCodecAudioRenderer extends BaseRenderer {
    /** Track type 1 is audio. */
    protected MediaCodecAudioRenderer() {
        super(1);
    }

    public static class AudioSinkListener {
        public Object renderer;
    }
}
