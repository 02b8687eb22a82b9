// Stands in for media3's AudioCapabilities under its obfuscated name (declaration only, library
// fragment): c = DEFAULT_AUDIO_CAPABILITIES, b = getCapabilities(context, attributes, device),
// fromIntent = getCapabilities(context, intent, attributes, device).
package X;

import android.content.Context;

import androidx.media3.common.AudioAttributes;

public class e_2 {
    public static final e_2 c = new e_2();

    public static e_2 b(Context context, AudioAttributes audioAttributes, i_2 routedDevice) {
        throw new UnsupportedOperationException("media3 stand-in");
    }

    public static e_2 fromIntent(Context context, android.content.Intent intent, AudioAttributes audioAttributes, i_2 routedDevice) {
        throw new UnsupportedOperationException("media3 stand-in");
    }
}
