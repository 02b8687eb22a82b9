// Stands in for media3's AudioCapabilities under its obfuscated name (declaration only, library
// fragment): c = DEFAULT_AUDIO_CAPABILITIES, b = getCapabilities(context, attributes, device),
// fromIntent = getCapabilities(context, intent, attributes, device).
package X;

import android.content.Context;

public class e_2 {
    public static final e_2 c = new e_2();

    public static e_2 b(Context context, O.f_2 audioAttributes, i_2 routedDevice) {
        throw new UnsupportedOperationException("media3 stand-in");
    }

    public static e_2 fromIntent(Context context, android.content.Intent intent, O.f_2 audioAttributes, i_2 routedDevice) {
        throw new UnsupportedOperationException("media3 stand-in");
    }
}
