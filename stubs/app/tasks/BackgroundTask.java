// Stands in for a guava/java Function (apply).
package app.tasks;

public interface BackgroundTask {
    Object apply(Object input);
}
