/*
 * Runs one of three deferred actions, chosen by the action code, once a caller hands in the object
 * that action needs. Code 0 opens the system screen that controls whether this app may install
 * packages. Code 1 opens a checked release link in an activity. Any other code schedules a speech
 * task on the speech plugin's executor. The target and result are fixed at construction and invoke
 * supplies the activity or TextToSpeech engine, so the argument's type must match the action code
 * or the casts fail.
 */
package app.tts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.provider.Settings;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class ActionHandler implements Function1 {
  public final int action;
  public final Object target;
  public final MethodChannel.Result result;

  public ActionHandler(Object target, MethodChannel.Result result, int action) {
    this.action = action;
    this.target = target;
    this.result = result;
  }

  @Override
  public final Object invoke(Object obj) {
    switch (this.action) {
      case 0:
        AppUpdatePlugin appUpdatePlugin = (AppUpdatePlugin) this.target;
        MethodChannel.Result result = this.result;
        Activity page = (Activity) obj;
        Context context = appUpdatePlugin.appContext;
        // The package: URI limits the settings screen to this application's own entry, using the
        // package name from the plugin's stored application context.
        page.startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + context.getPackageName())));
        result.success(null);
        return Unit.INSTANCE;
      case 1:
        MethodCall call = (MethodCall) this.target;
        MethodChannel.Result result2 = this.result;
        Activity page2 = (Activity) obj;
        // A null or non-string argument becomes an empty URI, whose null scheme fails the check
        // below and ends in the exception.
        String link = call.arguments instanceof String ? (String) call.arguments : null;
        Uri uri = Uri.parse(link == null ? "" : link);
        // only release pages on GitHub may be opened
        if (Objects.equals(uri.getScheme(), "https") && Objects.equals(uri.getHost(), "github.com") && uri.getUserInfo() == null) {
          String path = uri.getPath();
          if (StringsKt.contains(path != null ? path : "", "/releases/", false)) {
            page2.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            result2.success(null);
            return Unit.INSTANCE;
          }
        }
        // Every rejected link reaches this throw without answering result here, so the exception
        // goes to whoever called invoke.
        throw new IllegalArgumentException("Failed requirement.");
      default:
        SystemSpeechPlugin systemSpeechPlugin = (SystemSpeechPlugin) this.target;
        MethodChannel.Result result3 = this.result;
        TextToSpeech speech = (TextToSpeech) obj;
        // The generation is read when the callback fires and is handed to the task together with
        // the engine and the result.
        int generation = systemSpeechPlugin.engineGeneration;
        systemSpeechPlugin.executor.execute(new TtsCallbackTask(speech, systemSpeechPlugin, generation, result3));
        return Unit.INSTANCE;
    }
  }
}
