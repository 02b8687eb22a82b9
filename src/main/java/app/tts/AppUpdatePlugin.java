/*
 * Bridges a Flutter method channel to Android package and activity services for app updates. When
 * attached to the engine it builds an ApkUpdater from the application context and registers itself
 * as the channel handler. "info" is answered at once from package metadata. "install" and
 * "inspect" are queued as a PackageQueryTask on one background thread. "allowInstalls" and
 * "openRelease" go through launchActivity, which needs the activity that the ActivityAware
 * callbacks keep current. Detaching from the engine removes the handler and stops the executor.
 */
package app.tts;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;

public final class AppUpdatePlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {
    public MethodChannel channel;
    public Context appContext;
    public ApkUpdater packages;
    /**
     * Queued package tasks run one at a time, in the order they were submitted.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public Activity activity;
    public boolean attached;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        appContext = binding.getApplicationContext();
        packages = new ApkUpdater(appContext, 0);
        attached = true;
        channel = new MethodChannel(binding.getBinaryMessenger(), "org.example.wenku8/app_updates");
        // The handler is registered last, so any call it receives already sees appContext and
        // packages set.
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        attached = false;
        channel.setMethodCallHandler(null);
        // shutdownNow interrupts a task that is running and drops any still queued, so their
        // results may never be answered.
        executor.shutdownNow();
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // While the activity is recreated this stays null, and launchActivity answers NO_ACTIVITY
        // instead of using a stale screen.
        activity = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        activity = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String method = call.method;
        if (method == null) {
            result.notImplemented();
            return;
        }
        switch (method) {
            case "info":
                try {
                    Context packagesContext = packages.context;
                    // From Android P (API 28) on, signing certificates are requested; older
                    // releases ask for the legacy signatures flag.
                    PackageInfo packageInfo = packagesContext.getPackageManager()
                            .getPackageInfo(packagesContext.getPackageName(), Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? PackageManager.GET_SIGNING_CERTIFICATES : PackageManager.GET_SIGNATURES);
                    String packageName = appContext.getPackageName();
                    String versionName = packageInfo.versionName;
                    Long build = ApkUpdater.getVersionCode(packageInfo);
                    String[] abis = Build.SUPPORTED_ABIS;
                    int length = abis.length;
                    // No ABIs gives an empty list, exactly one gives a singleton list, and more
                    // gives an ArrayList copy of the array.
                    List abiList = length != 0
                            ? length != 1 ? new ArrayList<>(Arrays.asList(abis)) : Collections.singletonList(abis[0])
                            : Collections.emptyList();
                    result.success(MapsKt.mapOf(
                            new Pair<>("package", packageName),
                            new Pair<>("version", versionName),
                            new Pair<>("build", build),
                            new Pair<>("abis", abiList)
                    ));
                    return;
                } catch (Exception ex) {
                    // Any failure here, such as the package not being found, is reported under the
                    // single code VERSION.
                    result.error("VERSION", "无法读取当前应用版本", null);
                    return;
                }
            case "install":
            case "inspect":
                String rawPath = (String) call.argument("path");
                // A missing path or version becomes an empty string. A missing build stays null,
                // and Number accepts either Integer or Long, since the Flutter codec sends small
                // ints as Integer and larger ones as Long.
                final String path = rawPath == null ? "" : rawPath;
                String rawVersion = (String) call.argument("version");
                final String version = rawVersion == null ? "" : rawVersion;
                final Number number = (Number) call.argument("build");
                final Long build = number != null ? Long.valueOf(number.longValue()) : null;
                // The result goes to the task, which answers from the executor thread. This method
                // returns without replying.
                executor.execute(new PackageQueryTask(call, this, path, version, build, result));
                return;
            case "allowInstalls":
                // Mode 0 gets the plugin itself and mode 1 gets the method call; both receive the
                // result so they can answer on success.
                launchActivity(result, new ActionHandler(this, result, 0));
                return;
            case "openRelease":
                launchActivity(result, new ActionHandler(call, result, 1));
                return;
            default:
                result.notImplemented();
        }
    }

    // Runs the action on the attached activity and reports a missing or failing screen back to the caller.
    public void launchActivity(MethodChannel.Result result, Function1 action) {
        // The field is read once into a local, so a detach on another callback cannot null it
        // between the check and the invoke.
        Activity current = activity;
        if (current == null || current.isFinishing()) {
            result.error("NO_ACTIVITY", "请在应用内重试", null);
            return;
        }
        try {
            // Only a thrown exception is answered here; on success the action must send the result
            // itself.
            action.invoke(current);
        } catch (Exception ex) {
            result.error("OPEN", "系统页面无法打开，请重试", null);
        }
    }
}
