/*
 * Reads camera-motion samples from a media3 stream and hands each decoded rotation to a
 * CameraMotionListener. The listener arrives through handleMessage and is told to reset when the
 * renderer is disabled or the position jumps. render pulls samples until it is 100 ms ahead of
 * playback and skips samples earlier than the last reset position. Each 16-byte sample becomes
 * three floats.
 */
package media.motion;

import java.nio.ByteBuffer;

import androidx.media3.common.Format;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.common.util.Util;
import androidx.media3.decoder.DecoderInputBuffer;

import androidx.media3.exoplayer.BaseRenderer;
import androidx.media3.exoplayer.FormatHolder;
import androidx.media3.exoplayer.RendererCapabilities;
import androidx.media3.exoplayer.video.spherical.CameraMotionListener;

public final class CameraMotionRenderer extends BaseRenderer {

    public final DecoderInputBuffer buffer;

    public final ParsableByteArray scratch;

    /**
     * Null until message type 8 supplies it. Without it, samples are still read and timestamps
     * still advance, but nothing is delivered.
     */
    public CameraMotionListener listener;

    /**
     * Drives the read-ahead check in render; Long.MIN_VALUE after a reset makes that check pass at
     * once.
     */
    public long lastTimestampUs;

    public CameraMotionRenderer() {
        super(6);
        this.buffer = new DecoderInputBuffer(1);
        this.scratch = new ParsableByteArray();
    }

    @Override
    public final void onDisabled() {
        CameraMotionListener cameraMotionListener = this.listener;
        if (cameraMotionListener != null) {
            cameraMotionListener.onCameraMotionReset();
        }
    }

    @Override
    public final void onPositionReset(long positionUs, boolean joining) {
        this.lastTimestampUs = Long.MIN_VALUE;
        CameraMotionListener cameraMotionListener = this.listener;
        if (cameraMotionListener != null) {
            cameraMotionListener.onCameraMotionReset();
        }
    }

    @Override
    public final void onStreamChanged(Format[] formats, long startPositionUs, long offsetUs) {
    }

    @Override
    public final int supportsFormat(Format format) {
        // Capability 4 is reported only for the camera-motion MIME type; every other format gets
        // 0.
        return "application/x-camera-motion".equals(format.sampleMimeType) ? RendererCapabilities.create(4, 0, 0, 0) : RendererCapabilities.create(0, 0, 0, 0);
    }

    @Override
    public final String getName() {
        return "CameraMotionRenderer";
    }

    @Override
    public final void render(long positionUs, long elapsedRealtimeUs) {
        // Example: at positionUs 2,000,000, samples keep being read until one stamped at or after
        // 2,100,000 µs has been consumed or the stream has ended.
        while (!hasReadStreamToEnd() && this.lastTimestampUs < 100000 + positionUs) {
            DecoderInputBuffer decoderInputBuffer = this.buffer;
            decoderInputBuffer.clear();
            FormatHolder formatHolder = this.formatHolder;
            formatHolder.clear();
            // Any read result other than -4, or a buffer with flag 4 set, ends this call without
            // delivering anything.
            if (readSource(formatHolder, decoderInputBuffer, 0) != -4 || decoderInputBuffer.getFlag(4)) {
                return;
            }
            long timeUs = decoderInputBuffer.timeUs;
            this.lastTimestampUs = timeUs;
            // Samples before the last reset position still advance lastTimestampUs but are not
            // sent to the listener.
            boolean isDecodeOnly = timeUs < this.lastResetPositionUs;
            if (this.listener != null && !isDecodeOnly) {
                decoderInputBuffer.flip();
                ByteBuffer byteBuffer = decoderInputBuffer.data;
                int sdkInt = Util.SDK_INT;
                float[] rotation = null;
                // A 16-byte sample holds three floats after a 4-byte header.
                if (byteBuffer.remaining() == 16) {
                    byte[] bytes = byteBuffer.array();
                    ParsableByteArray parsableByteArray = this.scratch;
                    parsableByteArray.reset(bytes, byteBuffer.limit());
                    // Positions are absolute in the backing array, so the array offset is added.
                    // Three big-endian ints read from offset plus 4 cover bytes 4 to 15 of the
                    // sample.
                    parsableByteArray.setPosition(byteBuffer.arrayOffset() + 4);
                    float[] values = new float[3];
                    for (int i = 0; i < 3; i++) {
                        values[i] = Float.intBitsToFloat(parsableByteArray.readInt());
                    }
                    rotation = values;
                }
                if (rotation != null) {
                    this.listener.onCameraMotion(timeUs, rotation);
                }
            }
        }
    }

    @Override
    public final void handleMessage(int messageType, Object message) {
        if (messageType == 8) {
            this.listener = (CameraMotionListener) message;
        }
    }

    @Override
    public final boolean isReady() {
        return true;
    }
}
