package provider;

import android.content.Context;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Part of the Flutter engine stand-in: the process's one engine, created on first use. A new
 * Application (a new process, or a new test under Robolectric) gets a new engine.
 */
public final class AppContextProvider {
    private static FlutterEngine engine;
    private static Context owner;

    private AppContextProvider() {
    }

    /**
     * Synchronized, so two threads calling this at the same time still get one engine.
     */
    public static synchronized FlutterEngine from(Context context) {
        Context app = context.getApplicationContext();
        if (engine == null || owner != app) {
            owner = app;
            engine = new FlutterEngine(app);
        }
        return engine;
    }
}
