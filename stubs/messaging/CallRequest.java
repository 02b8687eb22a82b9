package messaging;

/** Alias of io.flutter.plugin.common.MethodCall. */
public class CallRequest extends a2.n_2 {
    public CallRequest(String method, Object arguments) {
        super(method, arguments);
    }

    // Second role, a media3 library fragment's (ApkUpdater mode 1): the asynchronous MediaCodec
    // adapter factory, declared with the members called.
    public static Object marker;
    public codec.CodecCallback primarySupplier;
    public codec.CodecCallback secondarySupplier;

    public CallRequest() {
        super(null, null);
    }

    public media.CodecAdapter createAdapter(media.AdapterConfig configuration) throws java.io.IOException {
        throw new UnsupportedOperationException("media3 stand-in");
    }
}
