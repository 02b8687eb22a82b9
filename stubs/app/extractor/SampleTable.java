// Stands in for media3 FlacStreamMetadata (sampleRate, totalSamples).
package app.extractor;

public class SampleTable {
    public long ratePerSecond;
    public long sampleCount;
}
