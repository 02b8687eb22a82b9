// Stands in for media3 androidx.media3.common.util.Consumer.
package app.tasks;

public interface Sink {
    void accept(Object value);
}
