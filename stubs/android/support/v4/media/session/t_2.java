package android.support.v4.media.session;

/** Alias of io.flutter.plugin.common.EventChannel: h0 = setStreamHandler. */
public class t_2 extends io.flutter.plugin.common.EventChannel implements p0.o_2, e0.i_2 {
    public t_2(io.flutter.plugin.common.BinaryMessenger messenger, String name) {
        super(messenger, name);
        this.b = messenger;
        this.c = name;
    }

    // Fields as the library fragments read them: b = messenger, c = name; in the
    // IncomingStreamRequestHandler role c = the active sink and d = the channel.
    public Object b;
    public Object c;
    public Object d;

    /** media3 SynchronousMediaCodecAdapter role (declaration only, library fragment). */
    public t_2(android.media.MediaCodec codec) {
        super(null, null);
    }

    /**
     * media3 SubtitleTranscodingExtractorOutput role (declaration only, library fragment): d holds
     * the text track outputs by id.
     */
    public t_2(p0.o_2 output, app.media.subtitle.SubtitleDecoderFactory subtitleDecoderFactory) {
        super(null, null);
        this.d = new android.util.SparseArray();
    }

    @Override
    public p0.C_2 u(int id, int type) {
        throw new UnsupportedOperationException("media3 stand-in");
    }

    @Override
    public void m() {
        throw new UnsupportedOperationException("media3 stand-in");
    }

    @Override
    public void k(p0.w_2 seekMap) {
        throw new UnsupportedOperationException("media3 stand-in");
    }

    public final void h0(a2.i_2 handler) {
        setStreamHandler(handler);
    }
}
