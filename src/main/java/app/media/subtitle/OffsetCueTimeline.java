package app.media.subtitle;

import java.util.List;

import androidx.media3.decoder.DecoderOutputBuffer;
import androidx.media3.decoder.SimpleDecoder;
import androidx.media3.extractor.text.cea.CeaDecoder;

/**
 * Shifts a delegate timeline by offsetUs. Queries subtract the offset and returned times add it.
 * With an offset of 5000000, a delegate event at 1000000 reports 6000000.
 */
public final class OffsetCueTimeline extends DecoderOutputBuffer implements CueTimeline {
    public CueTimeline delegate;
    public long offsetUs;
    public final int kind;
    public Object owner;

    public OffsetCueTimeline() {
        super();
        // kind selects how release() returns the instance: 1 goes to the pool list, 0 goes to the
        // owner.
        kind = 1;
    }

    public OffsetCueTimeline(SimpleDecoder owner) {
        super();
        kind = 0;
        this.owner = owner;
    }

    @Override
    public final void clear() {
        super.clear();
        // Clears the delegate so a recycled instance holds no old timeline.
        delegate = null;
    }

    // Hands this instance back to its owner
    @Override
    public final void release() {
        switch (kind) {
            case 0:
                ((SimpleDecoder) owner).releaseOutputBuffer(this);
                return;
            default:
                CeaDecoder pool = (CeaDecoder) ((A1.b_2) owner).b;
                pool.getClass();
                // Cleared before it is pooled, so the next user starts without a delegate.
                clear();
                pool.availableOutputBuffers.add(this);
                return;
        }
    }

    /**
     * 获取事件索引
     *
     * @param timeUs 事件发生时间
     * @return 事件索引
     */
    @Override
    public final int getCueIndex(long timeUs) {

        CueTimeline cueTimeline = delegate;
        // delegate must be set before any query. A null delegate throws here.
        cueTimeline.getClass();
        return cueTimeline.getCueIndex(timeUs - offsetUs);
    }

    /**
     * 获取事件的发生时间
     *
     * @param index 事件索引
     * @return 事件的发生时间
     */
    @Override
    public final long getEventTime(int index) {
        CueTimeline cueTimeline = delegate;
        cueTimeline.getClass();
        return cueTimeline.getEventTime(index) + offsetUs;
    }

    /**
     * 获取字幕的事件
     *
     * @param timeUs 时间
     * @return 字幕的事件
     */
    @Override
    public final List getCues(long timeUs) {
        CueTimeline cueTimeline = delegate;
        cueTimeline.getClass();
        return cueTimeline.getCues(timeUs - offsetUs);
    }

    /**
     * 获取事件数量
     *
     * @return 事件数量
     */
    @Override
    public final int getEventTimeCount() {
        CueTimeline cueTimeline = delegate;
        cueTimeline.getClass();
        return cueTimeline.getEventTimeCount();
    }
}
