package a2;

/**
 * Alias of MethodChannel.Result: a = success, b = notImplemented, c = error. Each name hands on to
 * the other, so an implementation gives either set.
 */
public interface p_2 extends io.flutter.plugin.common.MethodChannel.Result {
    default void a(Object result) {
        success(result);
    }

    default void b() {
        notImplemented();
    }

    default void c(String errorCode, String errorMessage, Object errorDetails) {
        error(errorCode, errorMessage, errorDetails);
    }

    @Override
    default void success(Object result) {
        a(result);
    }

    @Override
    default void notImplemented() {
        b();
    }

    @Override
    default void error(String errorCode, String errorMessage, Object errorDetails) {
        c(errorCode, errorMessage, errorDetails);
    }
}
