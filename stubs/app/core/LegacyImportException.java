// Stands in for media3 Timeline (as the renderer receives it).
package app.core;

public class LegacyImportException {
}
