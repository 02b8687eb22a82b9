// Stands in for androidx EdgeEffectCompat.onPull: the outlined EdgeEffect.onPull call.
package edgeeffect;

import android.widget.EdgeEffect;

public final class EdgeEffectPull {
    private EdgeEffectPull() {
    }

    public static void onPull(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        edgeEffect.onPull(deltaDistance, displacement);
    }
}
