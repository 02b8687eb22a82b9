/*
 * Forwards each battery broadcast it receives to a Flutter event sink as a fresh status map from
 * ReaderScreenPlugin.readBatteryStatus, so every event carries the time, the percentage and the
 * charging flag.
 */
package app.tts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

import io.flutter.plugin.common.EventChannel;

public final class BatteryReceiver extends BroadcastReceiver {
  public final EventChannel.EventSink sink;
  public final ReaderScreenPlugin plugin;

  public BatteryReceiver(EventChannel.EventSink eventSink, ReaderScreenPlugin readerScreenPlugin) {
    this.sink = eventSink;
    this.plugin = readerScreenPlugin;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    Map batteryStatus = ReaderScreenPlugin.readBatteryStatus(this.plugin, context);
    this.sink.success(batteryStatus);
  }
}
