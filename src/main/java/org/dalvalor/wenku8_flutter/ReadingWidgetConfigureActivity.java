/*
 * Runs while a home-screen widget is being added, hands the actual setup to ReaderActivity and
 * reports the outcome to the widget host. A per-widget entry in the reading_widget_configuration
 * preferences moves from "pending" to "confirmed" or "cancelled". finishIfConfigured reads that
 * entry on create and on every resume, and ends the activity with the matching result. A receiver
 * for the package's WIDGET_CONFIGURED action stays registered while the activity waits.
 */
package org.dalvalor.wenku8_flutter;

import app.tts.AppBroadcastReceiver;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;

public final class ReadingWidgetConfigureActivity extends Activity {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Taken from the appWidgetId extra, or 0 if the extra is absent. It doubles as the preference
     * key in decimal form, such as "17".
     */
    public int appWidgetId;
    /**
     * Set only after registration, so onDestroy never unregisters a receiver that an early return
     * skipped.
     */
    public boolean receiverRegistered;
    public final AppBroadcastReceiver configuredReceiver = new AppBroadcastReceiver(0, this);

    /**
     * Finishes only once the stored state is "confirmed" (RESULT_OK) or "cancelled" (RESULT_CANCELED).
     * The entry is removed so it is handled once.
     */
    public final boolean finishIfConfigured() {
        String string = getSharedPreferences("reading_widget_configuration", Context.MODE_PRIVATE).getString(String.valueOf(this.appWidgetId), null);
        if (!Intrinsics.areEqual(string, "confirmed") && !Intrinsics.areEqual(string, "cancelled")) {
            return false;
        }
        getSharedPreferences("reading_widget_configuration", Context.MODE_PRIVATE).edit().remove(String.valueOf(this.appWidgetId)).commit();
        setResult(Intrinsics.areEqual(string, "confirmed") ? RESULT_OK : RESULT_CANCELED, new Intent().putExtra("appWidgetId", this.appWidgetId));
        finish();
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cancelled is the default result, so leaving by any path before confirmation reports a
        // cancelled setup.
        setResult(RESULT_CANCELED);
        this.appWidgetId = getIntent().getIntExtra("appWidgetId", 0);
        AppWidgetProviderInfo appWidgetInfo = AppWidgetManager.getInstance(this).getAppWidgetInfo(this.appWidgetId);
        ComponentName componentName;
        String packageName;
        if (appWidgetInfo != null && (componentName = appWidgetInfo.provider) != null) {
            packageName = componentName.getPackageName();
        } else {
            packageName = null;
        }
        // Only widgets provided by this app are configured here.
        if (!Intrinsics.areEqual(packageName, getPackageName())) {
            // An unknown id or another package's widget ends the activity with the cancelled
            // default.
            finish();
            return;
        }
        if (savedInstanceState == null) {
            // Only a fresh start marks the widget pending, so recreation does not overwrite an
            // answer already stored. commit writes the value before the reader is launched.
            getSharedPreferences("reading_widget_configuration", Context.MODE_PRIVATE).edit().putString(String.valueOf(this.appWidgetId), "pending").commit();
        }
        // An answer stored before recreation is acted on at once, without starting the reader
        // again.
        if (finishIfConfigured()) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter(getPackageName() + ".WIDGET_CONFIGURED");
        // Not exported, so only broadcasts from inside the app reach it.
        ContextCompat.registerReceiver(this, this.configuredReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        this.receiverRegistered = true;
        Intent intent = new Intent(this, ReaderActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The reader receives "configure:" followed by the id, for example "configure:17", in the
        // wenku_reading_surface extra.
        startActivity(intent.putExtra("wenku_reading_surface", "configure:" + this.appWidgetId));
    }

    @Override
    public final void onDestroy() {
        if (this.receiverRegistered) {
            unregisterReceiver(this.configuredReceiver);
        }
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        finishIfConfigured();
    }
}
