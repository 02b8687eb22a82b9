package org.dalvalor.wenku8_flutter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

/**
 * Forwards every launch intent to ReaderActivity, then finishes.
 */
public final class MainActivity extends Activity {
    public final void launchReader(Intent src) {
        try {
            // Copying keeps the incoming action, data and extras; only the target class changes.
            Intent intent = new Intent(src).setClass(this, ReaderActivity.class);
            // Clear FLAG_ACTIVITY_NO_HISTORY and FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS.
            intent.setFlags(intent.getFlags() & 0xbf7fffff);
            // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP.
            intent.addFlags(872415232);
            Intrinsics.checkNotNullExpressionValue(intent, "addFlags(...)");
            startActivity(intent);
        } finally {
            // Runs even if startActivity throws, so this activity never stays open.
            finish();
        }
    }

    @Override // android.app.Activity
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intentIntent = getIntent();
        Intrinsics.checkNotNullExpressionValue(intentIntent, "getIntent(...)");
        launchReader(intentIntent);
    }

    @Override // android.app.Activity
    public final void onNewIntent(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        super.onNewIntent(intent);
        // Later getIntent calls see the newest intent.
        setIntent(intent);
        launchReader(intent);
    }
}
