package org.dalvalor.wenku8_flutter;

import app.tts.AppBroadcastReceiver;

import common.PendingIntentHelper;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import b1.ListFactory;

import kotlin.jvm.internal.Intrinsics;

/**
 * Configures a reading widget by opening ReaderActivity, then waits for a stored outcome.
 */
public final class ReadingWidgetConfigureActivity extends Activity {
    public static final int DEFAULT_VALUE;
    public int appWidgetId;
    public boolean receiverRegistered;
    public final AppBroadcastReceiver configuredReceiver = new AppBroadcastReceiver(0, this);

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * Finishes only once the stored state is "confirmed" (result -1) or "cancelled" (result 0).
     * The entry is removed so it is handled once.
     */
    public final boolean finishIfConfigured() {
        int cancelledResult = 0;
        String string = getSharedPreferences("reading_widget_configuration", 0).getString(String.valueOf(this.appWidgetId), null);
        if (!Intrinsics.areEqual(string, "confirmed") && !Intrinsics.areEqual(string, "cancelled")) {
            return false;
        }
        // commit writes synchronously, so the entry is gone before finishing.
        getSharedPreferences("reading_widget_configuration", 0).edit().remove(String.valueOf(this.appWidgetId)).commit();
        setResult(Intrinsics.areEqual(string, "confirmed") ? -1 : cancelledResult, new Intent().putExtra("appWidgetId", this.appWidgetId));
        finish();
        return true;
    }

    @Override // android.app.Activity
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to cancelled, so backing out leaves the widget unconfigured.
        setResult(0);
        // A missing extra gives id 0.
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
            finish();
            return;
        }
        // Only first creation writes "pending", so a recreated activity keeps an outcome already
        // stored.
        if (savedInstanceState == null) {
            getSharedPreferences("reading_widget_configuration", 0).edit().putString(String.valueOf(this.appWidgetId), "pending").commit();
        }
        // An outcome stored before recreation is honoured at once, without registering a receiver.
        if (finishIfConfigured()) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter(PendingIntentHelper.concat(getPackageName(), ".WIDGET_CONFIGURED"));
        ListFactory.registerReceiverCompat(this, this.configuredReceiver, intentFilter, 4);
        // onDestroy unregisters only when this was reached; early exits never register.
        this.receiverRegistered = true;
        Intent intentAddFlags = new Intent(this, ReaderActivity.class).addFlags(872415232);
        StringBuilder sb = new StringBuilder("configure:");
        sb.append(this.appWidgetId);
        // For example, widget 42 opens the reader with "configure:42".
        startActivity(intentAddFlags.putExtra("wenku_reading_surface", sb.toString()));
    }

    @Override // android.app.Activity
    public final void onDestroy() {
        if (this.receiverRegistered) {
            unregisterReceiver(this.configuredReceiver);
        }
        super.onDestroy();
    }

    @Override // android.app.Activity
    public final void onResume() {
        super.onResume();
        // Checks again when returning from the reader.
        finishIfConfigured();
    }
}
