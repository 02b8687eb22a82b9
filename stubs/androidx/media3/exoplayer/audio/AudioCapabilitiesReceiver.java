// Stands in for media3's AudioCapabilitiesReceiver callbacks (declaration only, library fragment).
package androidx.media3.exoplayer.audio;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Handler;

public final class AudioCapabilitiesReceiver {
    private AudioCapabilitiesReceiver() {
    }

    /**
     * Unlike media3, this does not extend AudioDeviceCallback, so it receives no device callbacks.
     */
    public static class AudioDeviceCallbackV23 {
        public final int kind;
        public final Object owner;

        public AudioDeviceCallbackV23(int kind, Object owner) {
            this.kind = kind;
            this.owner = owner;
        }
    }

    public static class ExternalSurroundSoundSettingObserver {
        public ExternalSurroundSoundSettingObserver(Object owner, Handler handler, ContentResolver resolver, Uri settingUri) {
        }
    }
}
