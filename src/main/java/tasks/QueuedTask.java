/*
 * Closes every document still registered in the link store of a SyncContext. run snapshots the
 * map's values and clears the map under its lock, then closes the snapshot outside the lock.
 */
package tasks;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.tts.LinkStore;
import app.tts.SyncContext;

/**
 * Kind 3 runs last on a closed document session's worker: a task that was already running when the
 * session closed may have opened a document after the streams were closed, so whatever the link
 * store still holds is closed here.
 */
public final class QueuedTask implements Runnable {
    public final int kind;
    public final Object target;

    public QueuedTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        // target must be a SyncContext whose links field is a LinkStore; otherwise these casts
        // throw.
        LinkStore store = (LinkStore) ((SyncContext) target).links;
        ArrayList<Closeable> open;
        synchronized (store.documents) {
            // Copying and clearing in one locked step means each document is closed once, in
            // insertion order, and slow closes never hold the lock.
            open = new ArrayList<>(((LinkedHashMap<String, Closeable>) store.documents).values());
            store.documents.clear();
        }
        for (Closeable closeable : open) {
            try {
                closeable.close();
            } catch (Exception ignored) {
                // A failed close does not stop the others.
            }
        }
    }
}
