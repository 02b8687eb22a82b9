package app.tts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import io.flutter.plugins.urllauncher.WebViewActivity;

import org.dalvalor.wenku8_flutter.ReadingWidgetConfigureActivity;

import app.network.NetworkTypeReporter;
import app.network.TelephonyNetworkCallback;
import app.network.Util;

import kotlin.jvm.internal.Intrinsics;

/**
 * kind selects the handler, and owner is cast to the type that kind expects.
 */
public final class AppBroadcastReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object owner;

    public AppBroadcastReceiver(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        NetworkInfo networkInfo;
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(intent, "intent");
                // Reacts only to the broadcast for this activity's widget. If the extra is absent
                // it defaults to -1.
                if (intent.getIntExtra("appWidgetId", -1) == ((ReadingWidgetConfigureActivity) this.owner).appWidgetId) {
                    ((ReadingWidgetConfigureActivity) this.owner).finishIfConfigured();
                    return;
                }
                return;
            case 1:
                NetworkTypeReporter networkTypeReporter = (NetworkTypeReporter) this.owner;
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
                // 0 is reported when there is no ConnectivityManager or reading the active network
                // is refused.
                int networkType = 0;
                // Without permission to read the active network the type stays unknown (0)
                networkCheck:
                if (connectivityManager != null) {
                    try {
                        networkInfo = connectivityManager.getActiveNetworkInfo();
                    } catch (SecurityException unused) {
                        break networkCheck;
                    }
                    // A missing or disconnected active network is reported as 1.
                    if (networkInfo != null && networkInfo.isConnected()) {
                        switch (networkInfo.getType()) {
                            case 0:
                            case 4:
                            case 5:
                                // Subtypes are the platform's mobile network types. Any subtype
                                // not listed maps to 6.
                                switch (networkInfo.getSubtype()) {
                                    case 1:
                                    case 2:
                                        networkType = 3;
                                        break;
                                    case 3:
                                    case 4:
                                    case 5:
                                    case 6:
                                    case 7:
                                    case 8:
                                    case 9:
                                    case 10:
                                    case 11:
                                    case 12:
                                    case 14:
                                    case 15:
                                    case 17:
                                        networkType = 4;
                                        break;
                                    case 13:
                                        networkType = 5;
                                        break;
                                    case 18:
                                        networkType = 2;
                                        break;
                                    case 20:
                                        // Below SDK 29 this subtype is left at 0.
                                        if (Util.sdkInt >= 29) {
                                            networkType = 9;
                                        }
                                        break;
                                    default:
                                        networkType = 6;
                                        break;
                                }
                                break;
                            case 1:
                                networkType = 2;
                                break;
                            case 6:
                                networkType = 5;
                                break;
                            case 9:
                                networkType = 7;
                                break;
                            default:
                                networkType = 8;
                                break;
                        }
                    } else {
                        networkType = 1;
                    }
                }
                // On SDK 31 and later a result of 5 is not reported directly. The telephony
                // callback, built with the reporter, takes over instead.
                if (Util.sdkInt >= 31 && networkType == 5) {
                    try {
                        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
                        telephonyManager.getClass();
                        TelephonyNetworkCallback telephonyNetworkCallback = new TelephonyNetworkCallback(networkTypeReporter);
                        telephonyManager.registerTelephonyCallback(context.getMainExecutor(), telephonyNetworkCallback);
                        // The callback is unregistered straight after registering, so it is
                        // registered only briefly.
                        telephonyManager.unregisterTelephonyCallback(telephonyNetworkCallback);
                    } catch (RuntimeException unused2) {
                        // If the telephony callback cannot be registered, the reporter still
                        // receives 5.
                        NetworkTypeReporter.report(5, networkTypeReporter);
                    }
                } else {
                    NetworkTypeReporter.report(networkType, networkTypeReporter);
                }
                return;
            case 2:
                // The sticky broadcast replayed at registration carries the existing state rather
                // than a change, so it is skipped.
                if (isInitialStickyBroadcast()) {
                    return;
                }
                SyncContext documentPickerHandler = (SyncContext) this.owner;
                documentPickerHandler.onRouteChanged(X.e_2.fromIntent(context, intent, (O.f_2) documentPickerHandler.links, (X.i_2) documentPickerHandler.helper));
                return;
            default:
                // Only the "close action" intent closes the activity. Other actions are ignored.
                if ("close action".equals(intent.getAction())) {
                    ((WebViewActivity) this.owner).finish();
                }
                return;
        }
    }
}
