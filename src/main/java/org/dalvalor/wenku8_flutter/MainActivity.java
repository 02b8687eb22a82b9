/*
 * Forwards every launching or new intent to ReaderActivity and then finishes, even if starting the
 * reader throws.
 */
package org.dalvalor.wenku8_flutter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

public final class MainActivity extends Activity {
    public final void launchReader(Intent src) {
        try {
            Intent intent = new Intent(src).setClass(this, ReaderActivity.class);
            // Flags copied from the incoming intent are kept, except no-history and
            // exclude-from-recents, which would otherwise carry over to the reader.
            intent.setFlags(intent.getFlags() & ~(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
            // Clear-top with single-top delivers the intent to a running reader through
            // onNewIntent instead of stacking a second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Intrinsics.checkNotNullExpressionValue(intent, "addFlags(...)");
            startActivity(intent);
        } finally {
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Intrinsics.checkNotNullExpressionValue(intent, "getIntent(...)");
        launchReader(intent);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        super.onNewIntent(intent);
        setIntent(intent);
        launchReader(intent);
    }
}
