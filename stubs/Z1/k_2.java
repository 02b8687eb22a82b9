package Z1;

/** Alias of MethodChannel.Result, as the call handlers receive it. */
public interface k_2 extends a2.p_2, app.bridge.MethodResult, app.result.MethodResult, MethodResult {
}
