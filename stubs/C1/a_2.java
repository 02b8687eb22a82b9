package C1;

/** Alias of io.flutter.plugin.common.MethodChannel: q = setMethodCallHandler, j = invokeMethod. */
public class a_2 extends channel.MethodChannel {
    public a_2(io.flutter.plugin.common.BinaryMessenger messenger, String name) {
        super(messenger, name);
    }

    public final void q(a2.o_2 handler) {
        setMethodCallHandler(handler);
    }

    public final void j(String method, Object arguments, a2.p_2 callback) {
        invokeMethod(method, arguments, callback);
    }

    /** ReLinker logger role (ReLinkerInstance.log; declaration only, library fragment). */
    public final void k(String format, Object... args) {
    }
}
