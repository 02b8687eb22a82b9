// Stands in for a library runnable body (perform).
package app.loader;

public interface PendingWork {
    void perform();
}
