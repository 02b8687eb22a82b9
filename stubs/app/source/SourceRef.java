// Stands in for media3 MediaLoadData (dataType).
package app.source;

public class SourceRef {
    public int value;
}
