/*
 * Starts StatService analytics with a key, a channel and automatic tracing before the base
 * onCreate. Any Throwable from that setup is logged and not rethrown. It then registers
 * SqlOperation plugins with a context provider built from this application.
 */
package org.dalvalor.wenku8_flutter;

import android.app.Application;
import android.util.Log;

import com.baidu.mobstat.StatService;

import app.imaging.SqlOperation;

import provider.AppContextProvider;

public final class WenkuApplication extends Application {
    @Override
    public final void onCreate() {
        try {
            StatService.setAppKey("YOUR_APP_KEY");
            StatService.setAppChannel(this, "anYi", true);
            StatService.autoTrace(this, true, false);
            Log.i("QxsAnalytics", "MTJ init ok appKey=YOUR_APP_KEY channel=anYi sdk=" + StatService.getSdkVersion() + " appKeySeen=" + StatService.getAppKey(this));
        } catch (Throwable th) {
            Log.w("QxsAnalytics", "MTJ init failed", th);
        }
        super.onCreate();
        SqlOperation.registerPlugins(AppContextProvider.from(this));
    }
}
