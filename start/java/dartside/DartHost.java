/*
 * Simulates an Android device around the app under Robolectric and plays the Dart side of its
 * Flutter channels, recording every observable outcome as one text line. The constructor installs
 * the system parts: speech engines, storage, document and media providers, display modes, battery,
 * keystore and signing. It also answers the app's calls to Dart from answers. Each action drives
 * the app and then calls settle, whose step loop runs the main looper, starts pending speech
 * engines, builds activities the app started and notices a finishing configuration activity.
 * lines, reader, configure and the key and widget sets are shared across calls, so one host serves
 * one session.
 */
package dartside;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.dalvalor.wenku8_flutter.MainActivity;
import org.dalvalor.wenku8_flutter.ReaderActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * The host's part of the Dart side under Robolectric: boots the app from MainActivity, sends the
 * Dart side's calls, prints what comes back one a line, and plays the system for activity starts,
 * keys, widgets and activity results. The console and the tests both drive the app through it.
 */
public final class DartHost {
    private final PrintStream print;
    /**
     * Holds every emitted line in order, even when nothing is printed, so last can search them.
     */
    public final List<String> lines = new ArrayList<>();
    /**
     * Holds replies for the app's calls to Dart, keyed "channel method"; a value answers every
     * later call with that key until it is replaced.
     */
    public final HashMap<String, Object> answers = new HashMap<>();
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null until the app starts a ReaderActivity; key, result, pause and resume need it set.
     */
    public ActivityController<ReaderActivity> reader;
    /**
     * Set by configure, and cleared by step once that activity is finishing.
     */
    public ActivityController<? extends Activity> configure;
    /** The last activity the app started. */
    public Intent lastStarted;
    /**
     * Key codes pressed and not yet released; a down for a code already here counts as a repeat.
     */
    private final HashSet<Integer> heldKeys = new HashSet<>();
    /**
     * Widget ids already bound, so each id is bound once and keeps its first provider.
     */
    private final HashSet<Integer> boundWidgets = new HashSet<>();
    /**
     * One repeat count shared by all keys; it goes back to 0 whenever a code not held goes down.
     */
    private int keyRepeat;

    public DartHost(PrintStream print) {
        this.print = print;
        installSpeechEngines();
        installStorage();
        BookDocumentsHost.install(app);
        Robolectric.setupContentProvider(MediaHost.class, "media");
        // The display starts at 60 Hz as its current mode, with 90 and 120 also listed.
        displayModes(60f, 90f, 120f);
        battery(80, false);
        installKeystore();
        signApp();
        // Calls the app makes to Dart land here and print as "dart channel method args". After
        // "answer books load 3", a call of load on books gets 3; a key with no answer gets
        // notImplemented.
        executor().setDartSide((channel, method, arguments, reply) -> {
            emit("dart " + channel + " " + method + " " + Json.write(arguments));
            String key = channel + " " + method;
            if (answers.containsKey(key)) {
                reply.success(answers.get(key));
            } else {
                reply.notImplemented();
            }
        });
    }

    public FlutterEngine engine() {
        return provider.AppContextProvider.from(app);
    }

    public DartExecutor executor() {
        return engine().dartExecutor;
    }

    /**
     * Flushing after each line lets a process reading the console see it at once; a null stream
     * only records the line.
     */
    public void emit(String line) {
        lines.add(line);
        if (print != null) {
            print.println(line);
            print.flush();
        }
    }

    /** The last printed line that starts with the prefix, or null. */
    public String last(String prefix) {
        // Searches from the newest line back, so the most recent match wins.
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).startsWith(prefix)) {
                return lines.get(i);
            }
        }
        return null;
    }

    /** A launch through MainActivity, as the launcher or another app starts it. */
    public void launch(Intent intent) {
        // The class is always set to MainActivity, whatever the intent named. setup takes the
        // activity through create, start and resume before the app's work is pumped for 200 ms.
        intent.setClass(app, MainActivity.class);
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        settle(200);
    }

    public void view(String uri) {
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    /** Runs the main looper and hands on started activities for about the given real time. */
    public void settle(long millis) {
        // Time here is wall-clock time, and the do-while runs at least one step even for 0 ms.
        long end = System.currentTimeMillis() + millis;
        do {
            step();
        } while (System.currentTimeMillis() < end);
    }

    private void step() {
        // Runs the main looper's tasks that are due now; delayed ones wait until idle moves the
        // looper's clock on.
        shadowOf(Looper.getMainLooper()).idle();
        startSpeechEngine();
        Intent started;
        // Drains every start the app made since the last step, so several starts from one task are
        // all handled, in order.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            started(started);
        }
        if (configure != null && configure.get().isFinishing()) {
            emit("finish " + configure.get().getClass().getSimpleName() + " " + shadowOf(configure.get()).getResultCode());
            configure = null;
        }
        try {
            // The short sleep gives background threads time to post their results before the next
            // pass.
            Thread.sleep(2);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void started(Intent intent) {
        lastStarted = intent;
        Bundle extras = intent.getExtras();
        HashMap<String, Object> map = new HashMap<>();
        if (extras != null) {
            for (String key : extras.keySet()) {
                map.put(key, extras.get(key));
            }
        }
        emit("start " + intent.getAction() + " " + intent.getDataString() + " " + Json.write(map));
        ComponentName component = intent.getComponent();
        // Only ReaderActivity is built; other starts are printed and kept in lastStarted, nothing
        // more.
        if (component != null && component.getClassName().equals(ReaderActivity.class.getName())) {
            if (reader == null) {
                // The shown, resumed reader gets window focus, as the window manager gives it.
                reader = Robolectric.buildActivity(ReaderActivity.class, intent).setup().windowFocusChanged(true);
            } else {
                // A later start reaches the existing reader through onNewIntent rather than
                // creating a second instance.
                reader.newIntent(intent);
            }
        }
    }

    /**
     * The system's speech engine package; one whose engine takes 10 s to start and never finishes a
     * synthesis; one whose engine never starts.
     */
    public static final String SPEECH_ENGINE = "org.example.speech";
    public static final String SLOW_SPEECH_ENGINE = "org.example.speech.slow";
    public static final String STALLED_SPEECH_ENGINE = "org.example.speech.stalled";
    /**
     * The TextToSpeech instance already given its engine behaviour, so each instance is started
     * once.
     */
    private TextToSpeech startedSpeech;

    /**
     * Installs the system's TTS services (two in the default engine's package, one in each other)
     * and the engines' voices; Robolectric's TextToSpeech plays the engine itself.
     */
    private void installSpeechEngines() {
        // Each row gives package, service class suffix and label; the default package gets two
        // services, org.example.speech.SpeechService and org.example.speech.NetworkSpeechService.
        String[][] services = {{SPEECH_ENGINE, ".SpeechService", "Example Speech"},
                {SPEECH_ENGINE, ".NetworkSpeechService", "Example Speech"},
                {SLOW_SPEECH_ENGINE, ".SpeechService", "Slow Speech"},
                {STALLED_SPEECH_ENGINE, ".SpeechService", "Stalled Speech"}};
        for (String[] service : services) {
            ComponentName name = new ComponentName(service[0], service[0] + service[1]);
            shadowOf(app.getPackageManager()).addServiceIfNotPresent(name).nonLocalizedLabel = service[2];
            // Engine lookups find these services through the TTS service action filter.
            shadowOf(app.getPackageManager()).addIntentFilterForService(name,
                    new IntentFilter(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE));
        }
        // The secure setting names the default engine, as the settings app stores it.
        Settings.Secure.putString(app.getContentResolver(), "tts_default_synth", SPEECH_ENGINE);
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINA);
        // The Chinese voice is local, the US voice needs the network and carries the
        // network-timeout feature, and the Japanese voice is marked not installed.
        ShadowTextToSpeech.addVoice(new Voice("zh-cn-x-local", Locale.CHINA, Voice.QUALITY_HIGH,
                Voice.LATENCY_NORMAL, false, new HashSet<>()));
        ShadowTextToSpeech.addVoice(new Voice("en-us-x-network", Locale.US, Voice.QUALITY_VERY_HIGH,
                Voice.LATENCY_HIGH, true, new HashSet<>(Arrays.asList("networkTimeoutMs"))));
        ShadowTextToSpeech.addVoice(new Voice("ja-jp-x-local", Locale.JAPAN, Voice.QUALITY_NORMAL,
                Voice.LATENCY_NORMAL, false, new HashSet<>(Arrays.asList("notInstalled"))));
    }

    /** The engine side of a TextToSpeech the app created: it binds and synthesizes as its package does. */
    private void startSpeechEngine() {
        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Only the most recently created instance is looked at, and only once.
        if (speech == null || speech == startedSpeech) {
            return;
        }
        startedSpeech = speech;
        ShadowTextToSpeech engine = shadowOf(speech);
        // Reads the engine package the app passed, from TextToSpeech's own field.
        String requested = ReflectionHelpers.getField(speech, "mRequestedEngine");
        if (!SLOW_SPEECH_ENGINE.equals(requested)) {
            // Synthesis to a file succeeds on every engine except the slow one, whose synthesis
            // never finishes.
            engine.simulateSynthesizeToFileResult(TextToSpeech.SUCCESS);
        }
        if (!STALLED_SPEECH_ENGINE.equals(requested)) {
            // onInit is posted on the main looper: at once for the default engine, and after 10 s
            // of looper time for the slow one (for example after "idle 10000"). The stalled engine
            // never gets onInit.
            new Handler(Looper.getMainLooper()).postDelayed(() -> engine.getOnInitListener().onInit(TextToSpeech.SUCCESS),
                    SLOW_SPEECH_ENGINE.equals(requested) ? 10000 : 0);
        }
    }

    /** The device's shared storage, where Environment finds its external dirs. */
    private void installStorage() {
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("emulated-0");
    }

    /** Prints the system's media store: its images' rows (see MediaHost). */
    public List<Object> media() {
        ArrayList<Object> rows = new ArrayList<>();
        try (android.database.Cursor cursor = app.getContentResolver().query(
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            while (cursor.moveToNext()) {
                HashMap<String, Object> row = new HashMap<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Every column is read as a string, whatever its stored type.
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                }
                rows.add(row);
            }
        }
        emit("media " + Json.write(rows));
        return rows;
    }

    private int unanswered;

    /** A call from the Dart side that does not wait; its answer prints when it comes. */
    public void send(String channel, String method, Object arguments) {
        // Counted before the call because the reply may arrive during it; result waits on this
        // count.
        unanswered++;
        executor().call(channel, method, arguments, reply(line -> {
            unanswered--;
            emit(line);
        }));
        settle(20);
    }

    /** A call from the Dart side; waits for the answer and prints it. */
    public String call(String channel, String method, Object arguments) {
        String[] answer = new String[1];
        executor().call(channel, method, arguments, reply(line -> answer[0] = line));
        // Waits up to 60 s of real time for the reply, stepping the looper meanwhile, and prints
        // "noReply" if none came. Replies here do not change unanswered.
        long end = System.currentTimeMillis() + 60000;
        while (answer[0] == null && System.currentTimeMillis() < end) {
            step();
        }
        settle(20);
        String line = answer[0] != null ? answer[0] : "noReply";
        emit(line);
        return line;
    }

    /** The Dart side's reply to one call, as the line it prints, handed to the given consumer. */
    private static MethodChannel.Result reply(java.util.function.Consumer<String> line) {
        return new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                // For example, success(3) gives the line "reply 3".
                line.accept("reply " + Json.write(result));
            }

            @Override
            public void error(String code, String message, Object details) {
                line.accept("error " + code + " " + message + " " + Json.write(details));
            }

            @Override
            public void notImplemented() {
                line.accept("notImplemented");
            }
        };
    }

    public void listen(String channel, Object arguments) {
        boolean listening = executor().listen(channel, arguments, new EventChannel.EventSink() {
            @Override
            public void success(Object event) {
                emit("event " + channel + " " + Json.write(event));
            }

            @Override
            public void error(String code, String message, Object details) {
                emit("eventError " + channel + " " + code + " " + message + " " + Json.write(details));
            }

            @Override
            public void endOfStream() {
                emit("eventEnd " + channel);
            }
        });
        // When listen reports false, the line is notImplemented, as for an unhandled call.
        if (!listening) {
            emit("notImplemented");
        }
        settle(100);
    }

    public void cancel(String channel) {
        if (!executor().cancel(channel, null)) {
            emit("notImplemented");
        }
        settle(50);
    }

    /** A key press as the system hands it to the focused reader; a held key repeats. */
    public void key(int code, boolean down) {
        long now = SystemClock.uptimeMillis();
        KeyEvent event;
        if (down) {
            // The first down of a code gives repeat 0, and each further down without an up adds
            // one: three downs on 24 give 0, 1 and 2.
            keyRepeat = heldKeys.add(code) ? 0 : keyRepeat + 1;
            event = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, keyRepeat);
        } else {
            heldKeys.remove(code);
            event = new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0);
        }
        // Goes to the reader activity, which must already exist.
        reader.get().dispatchKeyEvent(event);
        settle(50);
    }

    public void result(int request, int code, String uri) {
        // Without a URI the result carries no data intent; with one, read and write grants are set
        // as on a picker's result.
        Intent data = uri == null ? null : new Intent().setData(Uri.parse(uri))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // onActivityResult is protected on Activity, so it is reached by reflection on the reader
        // itself.
        ReflectionHelpers.callInstanceMethod(Activity.class, reader.get(), "onActivityResult",
                ClassParameter.from(int.class, request), ClassParameter.from(int.class, code),
                ClassParameter.from(Intent.class, data));
        // A sent call waiting for this result may answer after work in the background: wait up
        // to 5 s for one more answer.
        int waiting = unanswered;
        long end = System.currentTimeMillis() + 5000;
        // With no send outstanding the wait is skipped; otherwise it ends as soon as one reply
        // lowers the count.
        while (waiting > 0 && unanswered == waiting && System.currentTimeMillis() < end) {
            settle(20);
        }
        settle(200);
    }

    /**
     * The system's default network as a user turns it on or off: "up" (connected, internet not yet
     * validated), "validated", "blocked", "unblocked" or "down". The registered network callbacks
     * hear it on a thread of the system's, as on a device.
     */
    public void network(String change) throws InterruptedException {
        android.net.ConnectivityManager manager = app.getSystemService(android.net.ConnectivityManager.class);
        org.robolectric.shadows.ShadowConnectivityManager system = shadowOf(manager);
        // The callbacks below are the system's, once each; Robolectric's own echo is off.
        system.setNetworkCallbacksEnabled(false);
        if (change.equals("up")) {
            // Only "up" marks the default network active and only "down" clears it; "blocked" and
            // "unblocked" change neither.
            system.setDefaultNetworkActive(true);
        }
        android.net.Network network = manager.getActiveNetwork();
        // Capabilities are built fresh each time, so "validated" carries internet and validated,
        // while "up" carries internet alone.
        android.net.NetworkCapabilities capabilities = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        if (change.equals("up") || change.equals("validated")) {
            shadowOf(capabilities).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
            if (change.equals("validated")) {
                shadowOf(capabilities).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            }
            system.setNetworkCapabilities(network, capabilities);
        } else if (change.equals("down")) {
            system.setDefaultNetworkActive(false);
        }
        Thread thread = new Thread(() -> {
            // The callbacks are copied first, so one that unregisters while being called does not
            // disturb the loop.
            for (android.net.ConnectivityManager.NetworkCallback callback : new ArrayList<>(system.getNetworkCallbacks())) {
                switch (change) {
                    case "up":
                        callback.onAvailable(network);
                        callback.onCapabilitiesChanged(network, capabilities);
                        break;
                    case "validated":
                        callback.onCapabilitiesChanged(network, capabilities);
                        break;
                    case "down":
                        callback.onLost(network);
                        break;
                    default:
                        callback.onBlockedStatusChanged(network, change.equals("blocked"));
                }
            }
        });
        thread.start();
        // join makes every callback finish before settle pumps what they posted to the main
        // looper.
        thread.join();
        settle(50);
    }

    /**
     * The default display's modes at its resolution, the first being its current mode (id 0), as
     * the system lists them; a change reaches the display listeners.
     */
    public void displayModes(float... rates) {
        android.view.Display.Mode current = org.robolectric.shadows.ShadowDisplay.getDefaultDisplay().getMode();
        android.view.Display.Mode[] modes = new android.view.Display.Mode[rates.length];
        for (int i = 0; i < rates.length; i++) {
            // Ids follow the list order: rates 60, 90 and 120 give modes 0, 1 and 2, all at the
            // current mode's resolution.
            modes[i] = new android.view.Display.Mode(i, current.getPhysicalWidth(), current.getPhysicalHeight(), rates[i]);
        }
        org.robolectric.shadows.ShadowDisplayManager.setSupportedModes(android.view.Display.DEFAULT_DISPLAY, modes);
        settle(20);
    }

    /** The system's sticky battery broadcast: level in percent, and whether it is charging. */
    public void battery(int level, boolean charging) {
        // A scale of 100 makes level a percentage, and a sticky broadcast also reaches receivers
        // registered later.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level)
                .putExtra("scale", 100).putExtra("status", charging ? 2 : 3));
        settle(50);
    }

    /** The device's keystore: a security provider named AndroidKeyStore (one of this sandbox's classes). */
    public static void installKeystore() {
        java.security.Provider installed = java.security.Security.getProvider("AndroidKeyStore");
        // Any other provider under that name is replaced; when this one is already in place,
        // calling again changes nothing.
        if (installed == null || installed.getClass() != keystore.AndroidKeyStoreProvider.class) {
            java.security.Security.removeProvider("AndroidKeyStore");
            java.security.Security.addProvider(new keystore.AndroidKeyStoreProvider());
        }
    }

    /** The developer's debug key, which signs a debug build (made as the build tools make it when missing). */
    public static final java.io.File DEBUG_KEYSTORE = new java.io.File(System.getProperty("user.home"), ".android/debug.keystore");

    /** The installed app reports the certificate a debug build is signed with, as the device does. */
    public void signApp() {
        try {
            if (!DEBUG_KEYSTORE.isFile()) {
                DEBUG_KEYSTORE.getParentFile().mkdirs();
                // keytool writes to a file named with this process id, so runs at the same time
                // never write the same file.
                java.io.File made = new java.io.File(DEBUG_KEYSTORE.getPath() + "." + ProcessHandle.current().pid());
                Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                        "-keystore", made.getPath(), "-storetype", "PKCS12", "-storepass", "android", "-alias", "androiddebugkey",
                        "-keypass", "android", "-keyalg", "RSA", "-keysize", "2048", "-validity", "10000",
                        "-dname", "CN=Android Debug,O=Android,C=US").redirectErrorStream(true).start();
                // Draining keytool's output keeps it from blocking on a full pipe before waitFor.
                keytool.getInputStream().readAllBytes();
                if (keytool.waitFor() != 0) {
                    throw new IllegalStateException("keytool could not make " + DEBUG_KEYSTORE);
                }
                // A link fails where another run made the key first; that key is then the one.
                try {
                    java.nio.file.Files.createLink(DEBUG_KEYSTORE.toPath(), made.toPath());
                } catch (java.nio.file.FileAlreadyExistsException taken) {
                    // kept: the other run's key
                }
                // The temporary name is removed either way; after a link, the key lives on under
                // DEBUG_KEYSTORE.
                made.delete();
            }
            java.security.KeyStore store = java.security.KeyStore.getInstance("PKCS12");
            try (java.io.InputStream in = new java.io.FileInputStream(DEBUG_KEYSTORE)) {
                store.load(in, "android".toCharArray());
            }
            // The certificate under alias androiddebugkey becomes the package's signature.
            android.content.pm.Signature[] signers = {
                    new android.content.pm.Signature(store.getCertificate("androiddebugkey").getEncoded())};
            android.content.pm.PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
            // Both the older signatures field and signingInfo carry the certificate, so either way
            // of asking sees the same one.
            info.signatures = signers;
            info.signingInfo = new android.content.pm.SigningInfo();
            shadowOf(info.signingInfo).setSignatures(signers);
        } catch (Exception e) {
            // Any failure here stops the host's construction.
            throw new IllegalStateException(e);
        }
    }

    /** A file the Dart side writes (a download, a picked file's copy): the source's bytes at dest. */
    public void file(String dest, String source) throws java.io.IOException {
        java.nio.file.Path target = java.nio.file.Paths.get(dest);
        java.nio.file.Files.createDirectories(target.getParent());
        java.nio.file.Files.copy(java.nio.file.Paths.get(source), target, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // Robolectric keeps an archive it parsed by path; the device reads a rewritten file anew.
        java.util.HashMap<org.robolectric.res.android.ApkAssetsCache.Key, Long> parsed = ReflectionHelpers.getStaticField(
                org.robolectric.res.android.ApkAssetsCache.class, "cachedApkAssetsPtrs");
        parsed.keySet().removeIf(key -> key.path().equals(target.toString()));
        // Prints the target path and its size in bytes.
        emit("file " + target + " " + java.nio.file.Files.size(target));
    }

    public void idle(long millis) {
        // idleFor moves the main looper's clock on by millis and runs what falls due, such as the
        // slow speech engine's onInit after 10000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle(50);
    }

    public static Class<?> widgetClass(String size) throws ClassNotFoundException {
        // Capitalises the first letter of the size, so "small" names
        // org.dalvalor.wenku8_flutter.ReadingSmallWidget.
        String name = Character.toUpperCase(size.charAt(0)) + size.substring(1);
        return Class.forName("org.dalvalor.wenku8_flutter.Reading" + name + "Widget");
    }

    /** Binds a widget id to a provider, as the launcher does when the user places it. */
    public void bindWidget(int id, Class<?> provider) {
        // A second bind of an id, even with another provider, does nothing.
        if (boundWidgets.add(id)) {
            // The system knows the placed widget's provider info (from its manifest entry).
            AppWidgetProviderInfo info = new AppWidgetProviderInfo();
            info.provider = new ComponentName(app, provider);
            shadowOf(AppWidgetManager.getInstance(app)).addBoundWidget(id, info);
        }
    }

    public void widget(String what, String size, int id) throws ClassNotFoundException {
        Class<?> provider = widgetClass(size);
        // The id is bound before the action is checked, so an unknown action still leaves it
        // bound.
        bindWidget(id, provider);
        Intent intent;
        switch (what) {
            case "update":
                // update carries the id as a one-element array and delete as a single id, as the
                // system's broadcasts carry them.
                intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id});
                break;
            case "delete":
                intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
                break;
            default:
                emit("unknown command widget " + what);
                return;
        }
        intent.setComponent(new ComponentName(app, provider));
        // Delivered to that provider alone, as the system delivers an explicit broadcast to a
        // manifest receiver (Robolectric's sendBroadcast also hands it to every receiver whose
        // filter matches the action, i.e. all three providers on an update).
        try {
            ((BroadcastReceiver) provider.getDeclaredConstructor().newInstance()).onReceive(app, intent);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        settle(100);
        // Prints what the widget shows after the broadcast, in describeWidget's form.
        emit("widget " + id + " " + describeWidget(id));
    }

    /**
     * A tap on a view of a placed widget, as the launcher takes it: the PendingIntent the app set on
     * the view is sent. A view that is not shown can't be tapped.
     */
    public void tapWidget(String size, int id, String name) throws ClassNotFoundException {
        bindWidget(id, widgetClass(size));
        View root = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
        // The view is found by its resource name among the app's ids.
        View view = root == null ? null : root.findViewById(app.getResources().getIdentifier(name, "id", app.getPackageName()));
        // Walks from the view up through its parents; any hidden one among them makes the tap
        // impossible.
        for (View shown = view; shown != null; shown = shown.getParent() instanceof View ? (View) shown.getParent() : null) {
            if (shown.getVisibility() != View.VISIBLE) {
                view = null;
            }
        }
        if (view == null) {
            emit("widget " + id + " " + name + " not shown");
            return;
        }
        view.performClick();
        settle(100);
        emit("widget " + id + " " + describeWidget(id));
    }

    /** What a widget shows: its visible texts and which images are set. */
    public String describeWidget(int id) {
        ShadowAppWidgetManager manager = shadowOf(AppWidgetManager.getInstance(app));
        View view = manager.getViewFor(id);
        ArrayList<Object> texts = new ArrayList<>();
        ArrayList<Object> images = new ArrayList<>();
        if (view != null) {
            describe(view, texts, images);
        }
        HashMap<String, Object> shown = new HashMap<>();
        shown.put("texts", texts);
        shown.put("images", images);
        // The result looks like {"texts":["Chapter 3"],"images":["cover"]}; a widget with no view
        // gives both lists empty.
        return Json.write(shown);
    }

    private void describe(View view, List<Object> texts, List<Object> images) {
        // A hidden view hides its whole subtree, children included.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are left out.
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            // An image counts only when a drawable is set, and it is named by its id's resource
            // entry name, or "image" when it has no id.
            images.add(view.getId() == View.NO_ID ? "image" : view.getResources().getResourceEntryName(view.getId()));
        }
        // Children are visited in order, so texts and images list in depth-first layout order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), texts, images);
            }
        }
    }

    /** The system's widget configuration launch for a placed widget. */
    public void configure(int id) throws ClassNotFoundException {
        // The configuration always binds the id to the medium widget's provider.
        bindWidget(id, widgetClass("medium"));
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        // With its own activity context, Robolectric gives the activity an AppWidgetManager of its
        // own that knows no placed widget; the system has one widget service, so this activity is
        // built on the application's context.
        String activityContexts = System.setProperty("robolectric.createActivityContexts", "false");
        try {
            configure = Robolectric.buildActivity(
                    org.dalvalor.wenku8_flutter.ReadingWidgetConfigureActivity.class, intent).setup();
        } finally {
            // The previous setting is put back even if setup throws.
            System.setProperty("robolectric.createActivityContexts", String.valueOf(activityContexts));
        }
        // Once the activity is finishing, step prints its finish with the result code.
        settle(100);
    }
}
