// Stands in for url_launcher_android's WebViewActivity (declaration only, library fragment).
package io.flutter.plugins.urllauncher;

import android.app.Activity;

public class WebViewActivity extends Activity {
}
