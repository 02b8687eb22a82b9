package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Stand-in for the Flutter host activity: on create it attaches the process's engine
 * (provider.AppContextProvider) and hands itself to the ActivityAware plugins; it forwards new
 * intents, activity results and permission results to the plugins' listeners, and detaches on
 * destroy. It shows no Flutter UI.
 */
public class FlutterActivity extends Activity {
    public final FlutterActivityAndFragmentDelegate delegate = new FlutterActivityAndFragmentDelegate();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the real FlutterActivity, no Dart entrypoint is run and no FlutterView is built
        // here: the engine comes ready from the process-wide provider, and onCreate only hands the
        // activity to the plugins.
        delegate.flutterEngine = provider.AppContextProvider.from(getApplicationContext());
        delegate.flutterEngine.pluginRegistry.attachToActivity(this);
    }

    public FlutterEngine getFlutterEngine() {
        return delegate.flutterEngine;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FlutterEngine engine = delegate.flutterEngine;
        if (engine != null && engine.pluginRegistry.activityBinding != null) {
            engine.pluginRegistry.activityBinding.onNewIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FlutterEngine engine = delegate.flutterEngine;
        if (engine != null && engine.pluginRegistry.activityBinding != null) {
            engine.pluginRegistry.activityBinding.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FlutterEngine engine = delegate.flutterEngine;
        if (engine != null && engine.pluginRegistry.activityBinding != null) {
            engine.pluginRegistry.activityBinding.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        FlutterEngine engine = delegate.flutterEngine;
        if (engine != null && engine.pluginRegistry.activityBinding != null
                && engine.pluginRegistry.activityBinding.activity == this) {
            engine.pluginRegistry.detachFromActivity(isChangingConfigurations());
        }
        delegate.flutterEngine = null;
        super.onDestroy();
    }
}
