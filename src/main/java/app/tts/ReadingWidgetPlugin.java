/*
 * Flutter plugin that links the Dart side to the app's reading widgets over the
 * "org.example.wenku8/reading_widgets" channel. onMethodCall handles calls that publish card lists
 * and reading snapshots, bind cards to widgets, finish widget configuration and hand over a
 * pending open request. Intents that carry a "wenku_reading_surface" extra are turned into a
 * surface label stored in openRequest. Dart collects that label with consumeOpenRequest, and once
 * it has polled, later intents are pushed to it through an "openReadingSurface" call.
 * onAttachedToEngine must run first, because it sets the context and channel the other paths use.
 */
package app.tts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.io.ConstantsKt;
import kotlin.io.FilesKt;
import kotlin.sequences.SequencesKt;

import org.json.JSONArray;
import org.json.JSONObject;

import a.AppSettings;
import app.imaging.SqlOperation;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public final class ReadingWidgetPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware, PluginRegistry.NewIntentListener {
    public Context context;
    public MethodChannel channel;
    public ActivityPluginBinding activityBinding;
    /**
     * State shared by onMethodCall and handleSurfaceIntent. label holds the surface waiting to be
     * read. busy records that Dart has polled at least once. generation is bumped for each
     * accepted intent and passed to StateUpdater together with the surface.
     */
    public final PendingState openRequest = new PendingState();

    @Override
    public final void onMethodCall(MethodCall methodCall, MethodChannel.Result methodResult) {
        Intrinsics.checkNotNullParameter(methodCall, "call");
        String method = methodCall.method;
        if (method != null) {
            // Switches on the String hash and then confirms with equals. A null or unknown method,
            // or a name whose hash collides but whose equals fails, falls through to
            // notImplemented.
            switch (method.hashCode()) {
                case -2111984501:
                    // Reports support unconditionally, without consulting any state.
                    if (method.equals("cardsSupported")) {
                        methodResult.success(Boolean.TRUE);
                        return;
                    }
                    break;
                case -1890047084:
                    if (method.equals("publishCards")) {
                        try {
                            Context context = this.context;
                            if (context == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("context");
                                throw null;
                            }
                            // A missing "cards" argument publishes an empty JSON array instead of
                            // failing.
                            List list = (List) methodCall.argument("cards");
                            if (list == null) {
                                list = CollectionsKt.emptyList();
                            }
                            // Any exception from serialising the list or from
                            // AppSettings.writeCards is reported as WIDGET_WRITE_FAILED.
                            String cardsJson = new JSONArray(list).toString();
                            Intrinsics.checkNotNullExpressionValue(cardsJson, "toString(...)");
                            AppSettings.writeCards(context, cardsJson);
                            methodResult.success(null);
                            return;
                        } catch (Exception e) {
                            methodResult.error("WIDGET_WRITE_FAILED", "小组件暂未更新", null);
                            return;
                        }
                    }
                    break;
                case -1299565751:
                    if (method.equals("consumeOpenRequest")) {
                        PendingState pendingState = this.openRequest;
                        // Marks that Dart is now polling, so later new intents are pushed straight
                        // to it. The label is returned once and then cleared, so a second call
                        // returns null until another intent arrives.
                        pendingState.busy = true;
                        String label = pendingState.label;
                        pendingState.label = null;
                        methodResult.success(label);
                        return;
                    }
                    break;
                case 920868851:
                    if (method.equals("publishSnapshot")) {
                        JSONObject snapshot;
                        File imageDir;
                        JSONObject copiedImages;
                        JSONObject desktopImages;
                        try {
                            Object argument = methodCall.argument("json");
                            if (argument == null) {
                                throw new IllegalArgumentException("Required value was null.");
                            }
                            String json = (String) argument;
                            snapshot = new JSONObject(json);
                            // Accepts only version 1 snapshots whose "week" array has exactly
                            // seven entries. A missing key makes getInt or getJSONArray throw, and
                            // that ends in the same error reply.
                            if (snapshot.getInt("version") != 1 || snapshot.getJSONArray("week").length() != 7) {
                                throw new IllegalArgumentException("Failed requirement.");
                            }
                            // When showBookDetails is false or absent, currentBook and the
                            // identifying fields of latestCompletion are set to JSON null before
                            // anything is stored.
                            if (!snapshot.optBoolean("showBookDetails")) {
                                snapshot.put("currentBook", JSONObject.NULL);
                            }
                            JSONObject latestCompletion;
                            if (!snapshot.optBoolean("showBookDetails") && (latestCompletion = snapshot.optJSONObject("latestCompletion")) != null) {
                                Iterator it = CollectionsKt.listOf(new String[]{"bookId", "title", "author", "coverPath"}).iterator();
                                while (it.hasNext()) {
                                    latestCompletion.put((String) it.next(), JSONObject.NULL);
                                }
                            }
                            Context context = this.context;
                            if (context == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("context");
                                throw null;
                            }
                            // Copied images go in files/reading-desktop. mkdirs does nothing if
                            // the directory already exists, and its result is not checked.
                            imageDir = new File(context.getFilesDir(), "reading-desktop");
                            imageDir.mkdirs();
                            copiedImages = new JSONObject();
                            desktopImages = snapshot.optJSONObject("desktopImages");
                        } catch (Exception e) {
                            methodResult.error("WIDGET_WRITE_FAILED", "桌面组件暂未更新，请重试", null);
                            return;
                        }
                        try {
                            // Without desktopImages, nothing is copied. With it, all three sizes
                            // must be present and valid, because a missing size makes getString
                            // throw and fails the whole call.
                            if (desktopImages != null) {
                                Iterator sizes = CollectionsKt.listOf(new String[]{"small", "medium", "large"}).iterator();
                                while (sizes.hasNext()) {
                                    String size = (String) sizes.next();
                                    // getCanonicalFile resolves ".." segments and symbolic links
                                    // before the prefix check, so a relative path cannot reach
                                    // outside the data directory and still pass.
                                    File source = new File(desktopImages.getString(size)).getCanonicalFile();
                                    String canonicalPath = source.getPath();
                                    Intrinsics.checkNotNullExpressionValue(canonicalPath, "getPath(...)");
                                    Context context = this.context;
                                    if (context == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("context");
                                        throw null;
                                    }
                                    String dataDir = context.getApplicationInfo().dataDir;
                                    // Only images inside the app's data directory and of a sane size are copied
                                    if (StringsKt.startsWith(canonicalPath, new File(dataDir).getCanonicalPath() + "/", false)) {
                                        long length = source.length();
                                        // Accepts lengths from 8 to 2097152 bytes inclusive. For
                                        // example, a 2097153-byte file is rejected, and so is a
                                        // missing file, since length() reports 0 for it.
                                        if (8L <= length && length < 2097153L) {
                                            // Each copy gets a fresh random name. copyTo is called
                                            // with overwrite false, so it would throw rather than
                                            // replace an existing file.
                                            String imageName = UUID.randomUUID() + ".png";
                                            File target = new File(imageDir, imageName);
                                            // The target is recorded before the copy, so that if
                                            // the copy fails the catch below can still find and
                                            // delete it.
                                            copiedImages.put(size, target.getPath());
                                            FilesKt.copyTo(source, target, false, ConstantsKt.DEFAULT_BUFFER_SIZE);
                                            continue;
                                        }
                                    }
                                    // Reached when a path lies outside the data directory or its
                                    // length is out of range; the whole snapshot is then rejected.
                                    throw new IllegalArgumentException("Failed requirement.");
                                }
                            }
                            // The paths Dart supplied are never stored. The key is put back only
                            // when all three copies succeeded, so a snapshot sent without
                            // desktopImages is saved without that key.
                            snapshot.remove("desktopImages");
                            if (copiedImages.length() == 3) {
                                snapshot.put("desktopImages", copiedImages);
                            }
                            Context context = this.context;
                            if (context == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("context");
                                throw null;
                            }
                            // commit writes synchronously and returns false on failure. That
                            // result is turned into an exception so the catch removes the new
                            // copies.
                            if (!context.getSharedPreferences("reading_widgets_v1", Context.MODE_PRIVATE).edit().putString("snapshot", snapshot.toString()).commit()) {
                                throw new IllegalStateException("Check failed.");
                            }
                        } catch (Exception e) {
                            // Remove the images copied before the failure
                            try {
                                Iterator<String> keys = copiedImages.keys();
                                Intrinsics.checkNotNullExpressionValue(keys, "keys(...)");
                                while (keys.hasNext()) {
                                    new File(copiedImages.getString(keys.next())).delete();
                                }
                            } catch (Exception cleanupFailure) {
                            }
                            methodResult.error("WIDGET_WRITE_FAILED", "桌面组件暂未更新，请重试", null);
                            return;
                        }
                        // Runs only after the snapshot has been saved. A failure here still sends
                        // an error reply, even though the new snapshot is already stored.
                        try {
                            Iterator<String> keys = copiedImages.keys();
                            Intrinsics.checkNotNullExpressionValue(keys, "keys(...)");
                            // Collects the paths the new snapshot refers to: none, one, or every
                            // copied path.
                            Iterator paths = SequencesKt.asSequence(keys).iterator();
                            Set keptPaths;
                            if (paths.hasNext()) {
                                String firstPath = copiedImages.getString((String) paths.next());
                                if (paths.hasNext()) {
                                    LinkedHashSet allPaths = new LinkedHashSet();
                                    allPaths.add(firstPath);
                                    do {
                                        allPaths.add(copiedImages.getString((String) paths.next()));
                                    } while (paths.hasNext());
                                    keptPaths = allPaths;
                                } else {
                                    keptPaths = Collections.singleton(firstPath);
                                    Intrinsics.checkNotNullExpressionValue(keptPaths, "singleton(...)");
                                }
                            } else {
                                keptPaths = SetsKt.emptySet();
                            }
                            // Delete images left over from earlier snapshots
                            File[] listFiles = imageDir.listFiles();
                            if (listFiles != null) {
                                ArrayList staleFiles = new ArrayList();
                                for (File existing : listFiles) {
                                    // Compares getPath strings, which match because listFiles
                                    // children and the copy targets are both built as imageDir
                                    // plus a file name. When nothing was copied, every file in the
                                    // directory is deleted.
                                    if (!keptPaths.contains(existing.getPath())) {
                                        staleFiles.add(existing);
                                    }
                                }
                                Iterator staleIterator = staleFiles.iterator();
                                while (staleIterator.hasNext()) {
                                    ((File) staleIterator.next()).delete();
                                }
                            }
                            Context context = this.context;
                            if (context == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("context");
                                throw null;
                            }
                            // Runs only after the snapshot is stored and stale images are removed,
                            // and success is reported only afterwards.
                            AppSettings.refreshAll(context);
                            methodResult.success(null);
                            return;
                        } catch (Exception e) {
                            methodResult.error("WIDGET_WRITE_FAILED", "桌面组件暂未更新，请重试", null);
                            return;
                        }
                    }
                    break;
                case 938978541:
                    if (method.equals("bindCard")) {
                        try {
                            Context context = this.context;
                            if (context == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("context");
                                throw null;
                            }
                            Object argument = methodCall.argument("widgetId");
                            if (argument != null) {
                                // widgetId arrives as a String and is parsed. A non-numeric value
                                // throws NumberFormatException and is reported as
                                // WIDGET_BIND_FAILED.
                                int widgetId = Integer.parseInt((String) argument);
                                Object cardArgument = methodCall.argument("cardId");
                                if (cardArgument != null) {
                                    AppSettings.bindCard(context, (String) cardArgument, widgetId);
                                    methodResult.success(null);
                                    return;
                                }
                                throw new IllegalArgumentException("Required value was null.");
                            }
                            throw new IllegalArgumentException("Required value was null.");
                        } catch (Exception e) {
                            methodResult.error("WIDGET_BIND_FAILED", "小组件未能设置", null);
                            return;
                        }
                    }
                    break;
                case 1554446397:
                    if (method.equals("completeConfiguration")) {
                        try {
                            Object argument = methodCall.argument("widgetId");
                            if (argument != null) {
                                int widgetId = Integer.parseInt((String) argument);
                                Context context = this.context;
                                if (context == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("context");
                                    throw null;
                                }
                                // confirmed counts only when it is exactly Boolean.TRUE; a missing
                                // or non-Boolean value is passed as false.
                                boolean completed = SqlOperation.completeWidgetConfiguration(context, widgetId, Intrinsics.areEqual(methodCall.argument("confirmed"), Boolean.TRUE));
                                // Replies before touching the activity, so Dart gets its answer
                                // even if the task is then sent to the background.
                                methodResult.success(null);
                                if (completed) {
                                    ActivityPluginBinding activityPluginBinding = this.activityBinding;
                                    if (activityPluginBinding != null) {
                                        Activity activity = activityPluginBinding.getActivity();
                                        if (activity != null) {
                                            // Happens only when completeWidgetConfiguration
                                            // returned true and an activity is attached; otherwise
                                            // the method just returns.
                                            activity.moveTaskToBack(true);
                                            return;
                                        }
                                        return;
                                    }
                                    return;
                                }
                                return;
                            }
                            throw new IllegalArgumentException("Required value was null.");
                        } catch (Exception e) {
                            methodResult.error("WIDGET_CONFIGURATION_FAILED", "小组件配置未能完成", null);
                            return;
                        }
                    }
                    break;
            }
        }
        // Reached for a null method name, for unknown names, and for any case whose equals check
        // fails.
        methodResult.notImplemented();
    }

    /**
     * Returns true when the intent names a surface this plugin accepts. deliverNow is true only
     * for new intents; the launch intent is only stored for consumeOpenRequest.
     */
    public final boolean handleSurfaceIntent(Intent intent, boolean deliverNow) {
        String surface = intent != null ? intent.getStringExtra("wenku_reading_surface") : null;
        // For "configure:42", removePrefix leaves "42" and toIntOrNull gives 42. For a value such
        // as "statistics", the prefix is not present and the parse yields null.
        Integer configuredWidgetId = surface != null ? StringsKt.toIntOrNull(StringsKt.removePrefix(surface, "configure:")) : null;
        boolean pendingConfiguration;
        if (surface != null && StringsKt.startsWith(surface, "configure:", false) && configuredWidgetId != null) {
            Context context = this.context;
            if (context == null) {
                Intrinsics.throwUninitializedPropertyAccessException("context");
                throw null;
            }
            int widgetId = configuredWidgetId;
            // A configure request counts only when the "reading_widget_configuration" preferences
            // hold "pending" under the widget id written as a string, for example key "42".
            pendingConfiguration = Intrinsics.areEqual(context.getSharedPreferences("reading_widget_configuration", Context.MODE_PRIVATE).getString(String.valueOf(widgetId), null), "pending");
        } else {
            pendingConfiguration = false;
        }
        // Accepts the four fixed surface names or a pending configure request. Anything else
        // leaves the intent unchanged and returns false.
        if (!Intrinsics.areEqual(surface, "statistics") && !Intrinsics.areEqual(surface, "moments") && !Intrinsics.areEqual(surface, "continue") && !Intrinsics.areEqual(surface, "excerpts") && !pendingConfiguration) {
            return false;
        }
        if (intent != null) {
            // Removes the extra so that reading the same Intent again, as onAttachedToActivity
            // does on reattach, finds nothing to handle.
            intent.removeExtra("wenku_reading_surface");
        }
        if (!Intrinsics.areEqual(surface, "statistics") && !Intrinsics.areEqual(surface, "moments") && !Intrinsics.areEqual(surface, "continue") && !Intrinsics.areEqual(surface, "excerpts")) {
            if (surface == null) {
                return false;
            }
            // Allows only 1 to 10 plain digits after "configure:". For example, "configure:-5"
            // parses to -5 but fails here. The extra has already been removed at this point, so a
            // rejected request is dropped.
            Pattern pattern = Pattern.compile("configure:[0-9]{1,10}");
            Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
            if (!pattern.matcher(surface).matches()) {
                return false;
            }
        }
        PendingState pendingState = this.openRequest;
        // Each accepted intent bumps generation, whether its label is pushed now or collected
        // later.
        long generation = pendingState.generation + 1L;
        pendingState.generation = generation;
        pendingState.label = surface;
        // Deliver right away only when the Dart side has already asked for open requests
        if (deliverNow && pendingState.busy) {
            // Clears label before pushing, so consumeOpenRequest does not return the same surface
            // a second time.
            pendingState.label = null;
            Function1 stateUpdater = new StateUpdater(pendingState, generation, surface);
            Intrinsics.checkNotNullParameter(surface, "target");
            MethodChannel methodChannel = this.channel;
            if (methodChannel == null) {
                // Without a channel, the updater gets FALSE immediately, the same as a failed
                // reply from Dart.
                stateUpdater.invoke(Boolean.FALSE);
            } else {
                // CallbackAdapter with kind 0 turns Dart's reply into TRUE or FALSE for the
                // updater.
                methodChannel.invokeMethod("openReadingSurface", surface, new CallbackAdapter(0, stateUpdater));
            }
        }
        // Returns true whenever the surface was accepted, whether it was pushed now or left for
        // consumeOpenRequest.
        return true;
    }

    @Override
    public final boolean onNewIntent(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        return handleSurfaceIntent(intent, true);
    }

    @Override
    public final void onAttachedToActivity(ActivityPluginBinding activityPluginBinding) {
        Intrinsics.checkNotNullParameter(activityPluginBinding, "binding");
        this.activityBinding = activityPluginBinding;
        activityPluginBinding.addOnNewIntentListener(this);
        // The launch intent is handled with deliverNow false, so its surface waits in openRequest
        // until Dart calls consumeOpenRequest.
        handleSurfaceIntent(activityPluginBinding.getActivity().getIntent(), false);
    }

    @Override
    public final void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        Intrinsics.checkNotNullParameter(flutterPluginBinding, "binding");
        Context applicationContext = flutterPluginBinding.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        // Stores the application context, which stays valid across activity attach and detach,
        // unlike an activity.
        this.context = applicationContext;
        MethodChannel methodChannel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "org.example.wenku8/reading_widgets");
        methodChannel.setMethodCallHandler(this);
        this.channel = methodChannel;
    }

    @Override
    public final void onDetachedFromActivity() {
        ActivityPluginBinding activityPluginBinding = this.activityBinding;
        if (activityPluginBinding != null) {
            // Unregisters so this plugin receives no new intents while no activity is attached.
            activityPluginBinding.removeOnNewIntentListener(this);
        }
        this.activityBinding = null;
    }

    @Override
    public final void onDetachedFromActivityForConfigChanges() {
        // Treated as a full detach; onReattachedToActivityForConfigChanges registers the listener
        // again.
        onDetachedFromActivity();
    }

    @Override
    public final void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        Intrinsics.checkNotNullParameter(flutterPluginBinding, "binding");
        MethodChannel methodChannel = this.channel;
        if (methodChannel != null) {
            methodChannel.setMethodCallHandler(null);
        }
        this.channel = null;
        // Resets busy so that, on a later engine attach, intents wait for consumeOpenRequest
        // instead of being pushed before Dart has polled.
        this.openRequest.busy = false;
    }

    @Override
    public final void onReattachedToActivityForConfigChanges(ActivityPluginBinding activityPluginBinding) {
        Intrinsics.checkNotNullParameter(activityPluginBinding, "binding");
        // Reattaching re-reads the activity's current intent, but any surface extra already
        // handled was removed, so it is not handled twice.
        onAttachedToActivity(activityPluginBinding);
    }
}
