// Stands in for media3 SampleStream.
package app.source;

public interface KnownBookFiles {
}
