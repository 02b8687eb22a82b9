// Stands in for media3's ExternalSurroundSoundSettingObserver under its obfuscated name (declaration
// only, library fragment).
package X;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Handler;

public class h_2 {
    public h_2(Object owner, Handler handler, ContentResolver resolver, Uri settingUri) {
    }
}
