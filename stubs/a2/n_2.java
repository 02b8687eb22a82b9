package a2;

/** Alias of io.flutter.plugin.common.MethodCall: a = method, b = arguments, t = argument(key). */
public class n_2 extends app.bridge.MethodCall {
    // Object and settable: every caller casts a to String, and the ReLinker holder role
    // (ZipFileInZipEntry, b1/o_2.kt) stores a = ZipFile, b = ZipEntry.
    public Object a;
    public Object b;

    public n_2() {
        super(null, null);
    }

    public n_2(String method, Object arguments) {
        super(method, arguments);
        this.a = method;
        this.b = arguments;
    }

    public final <T> T t(String key) {
        return argument(key);
    }
}
