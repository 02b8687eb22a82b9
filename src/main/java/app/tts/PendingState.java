/*
 * Mutable holder of a label, a busy flag and a generation number that StateUpdater checks before
 * it writes.
 */
package app.tts;

public final class PendingState {
    public String label;
    public boolean busy;
    public long generation;
}
