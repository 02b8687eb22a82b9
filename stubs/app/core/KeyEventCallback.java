// Stands in for Flutter KeyChannelResponder's OnKeyEventHandledCallback.
package app.core;

public interface KeyEventCallback {
    void onResult(boolean handled);
}
