package app.media.subtitle;

public class TimedBuffer extends U.f_2 {
    /**
     * Buffer timestamp in microseconds.
     */
    public long timeUs;

    public TimedBuffer(int bufferReplacementMode) {
        super(bufferReplacementMode);
    }
}
