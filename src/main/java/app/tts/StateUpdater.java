/*
 * Callback that, when called with false, writes its label into a PendingState and clears the busy
 * flag, but only if the state's generation still equals the token captured at construction, so a
 * late call from an older generation changes nothing; a true argument is ignored.
 */
package app.tts;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class StateUpdater implements Function1 {
    public final PendingState state;
    public final long token;
    public final String label;

    public StateUpdater(PendingState state, long token, String label) {

        this.state = state;
        this.token = token;
        this.label = label;
    }

    @Override
    public final Object invoke(Object isImportOrExport) {
        if (!(Boolean) isImportOrExport) {
            PendingState current = this.state;
            if (current.generation == this.token) {
                current.label = this.label;
                current.busy = false;
            }
        }
        return Unit.INSTANCE;
    }
}
