package a2;

/** Alias of MethodChannel.MethodCallHandler: B = onMethodCall. */
public interface o_2 extends app.channel.MethodCallHandler {
    void B(n_2 call, Z1.k_2 result);

    @Override
    default void onMethodCall(io.flutter.plugin.common.MethodCall call, io.flutter.plugin.common.MethodChannel.Result result) {
        B((n_2) call, (Z1.k_2) result);
    }
}
