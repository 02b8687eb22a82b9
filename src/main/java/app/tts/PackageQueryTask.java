/*
 * Verifies or stages an update package in the background, then posts the outcome to the plugin's
 * main handler. An inspect call only verifies the package content; any other method stages the
 * package. Success continues in DispatchTask action 0 and any exception in ActionRunnable action
 * 0. Both continuations are posted rather than run on this thread.
 */
package app.tts;

import android.os.Handler;

import java.util.Objects;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class PackageQueryTask implements Runnable {
  public final MethodCall call;
  public final AppUpdatePlugin plugin;
  public final String path;
  public final String version;
  public final Long build;
  public final MethodChannel.Result result;

  public PackageQueryTask(MethodCall methodCall, AppUpdatePlugin appUpdatePlugin, String path, String version, Long build, MethodChannel.Result result) {
    this.call = methodCall;
    this.plugin = appUpdatePlugin;
    this.path = path;
    this.version = version;
    this.build = build;
    this.result = result;
  }

  @Override
  public final void run() {
    Handler handler = this.plugin.mainHandler;
    MethodChannel.Result result = this.result;
    try {
      VerifiedUpdate update;
      if (Objects.equals(this.call.method, "inspect")) {
        ApkUpdater apkUpdater = this.plugin.packages;
        update = apkUpdater.verifyUpdateContent(this.path, this.version, this.build);
      } else {
        ApkUpdater apkUpdater = this.plugin.packages;
        update = apkUpdater.stageUpdate(this.path, this.version, this.build);
      }
      handler.post(new DispatchTask(this.plugin, this.call, result, update, 0));
    } catch (Exception e) {
      handler.post(new ActionRunnable(this.plugin, result, e, 0));
    }
  }
}
