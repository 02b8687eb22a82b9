// Stands in for media3's NetworkTypeObserver.Api31.DisplayInfoCallback (declaration only, library fragment).
package app.network;

import android.telephony.TelephonyCallback;

public class TelephonyNetworkCallback extends TelephonyCallback {
    public TelephonyNetworkCallback(NetworkTypeReporter observer) {
    }
}
