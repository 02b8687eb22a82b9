package app.tts;

import android.os.Handler;

import java.util.Objects;

/**
 * Runs the update check or staging off the main thread, then posts the outcome or the exception
 * back through the main handler.
 */
public final class PackageQueryTask implements Runnable {
  public final a2.n_2 call;
  public final AppUpdatePlugin plugin;
  public final String source;
  public final String detail;
  public final Long build;
  public final Z1.k_2 result;

  public PackageQueryTask(a2.n_2 methodCall, AppUpdatePlugin appUpdatePlugin, String source, String detail, Long build, Z1.k_2 result) {
    this.call = methodCall;
    this.plugin = appUpdatePlugin;
    this.source = source;
    this.detail = detail;
    this.build = build;
    this.result = result;
  }

  @Override
  public final void run() {
    Handler handler = this.plugin.mainHandler;
    Z1.k_2 result = this.result;
    try {
      VerifiedUpdate update;
      // "inspect" only verifies. Every other method name stages the update.
      if (Objects.equals((String) this.call.a, "inspect")) {
        ApkUpdater apkUpdater = this.plugin.packages;
        update = apkUpdater.verifyUpdateContent(this.source, this.detail, this.build);
      } else {
        ApkUpdater apkUpdater2 = this.plugin.packages;
        update = apkUpdater2.stageUpdate(this.source, this.detail, this.build);
      }
      handler.post(new DispatchTask(this.plugin, this.call, result, update, 0));
    } catch (Exception e) {
      handler.post(new ActionRunnable(this.plugin, result, e, 0));
    }
  }
}
