package app.tts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

/**
 * Ignores the broadcast's extras and re-reads the sticky battery intent, so each event has the
 * same shape as the first one.
 */
public final class BatteryReceiver extends BroadcastReceiver {
  public final a2.h_2 sink;
  public final ReaderScreenPlugin plugin;

  public BatteryReceiver(a2.h_2 eventSink, ReaderScreenPlugin readerScreenPlugin) {
    this.sink = eventSink;
    this.plugin = readerScreenPlugin;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    Map batteryStatus = ReaderScreenPlugin.readBatteryStatus(this.plugin, context);
    this.sink.a(batteryStatus);
  }
}
