// Stands in for media3's AudioCapabilities (declaration only, library fragment).
package androidx.media3.exoplayer.audio;

import android.content.Context;
import android.content.Intent;

import androidx.media3.common.AudioAttributes;

public class AudioCapabilities {
    public static final AudioCapabilities DEFAULT_AUDIO_CAPABILITIES = new AudioCapabilities();

    /**
     * Both overloads throw; media3 reads the device's audio capabilities.
     */
    public static AudioCapabilities getCapabilities(Context context, AudioAttributes audioAttributes, AudioDeviceInfoApi23 routedDevice) {
        throw new UnsupportedOperationException("media3 stand-in");
    }

    public static AudioCapabilities getCapabilities(Context context, Intent intent, AudioAttributes audioAttributes, AudioDeviceInfoApi23 routedDevice) {
        throw new UnsupportedOperationException("media3 stand-in");
    }
}
