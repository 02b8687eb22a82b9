/*
 * Forwards each Flutter method call to whichever session LocalToolsPlugin holds at the moment of
 * the call. The session is looked up on every call rather than stored, so calls made after an
 * activity change reach the new session. When the needed session is absent, the call fails with
 * NO_ACTIVITY instead of being dropped.
 */
package app.tts;

import kotlin.jvm.internal.Intrinsics;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class PluginCallRouter implements MethodChannel.MethodCallHandler {
    // 0 routes to the page session, anything else to the document session.
    public final int mode;
    public final LocalToolsPlugin owner;

    public PluginCallRouter(LocalToolsPlugin owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (mode) {
            case 0: {
                Intrinsics.checkNotNullParameter(call, "call");
                ShareExportHandler session = owner.pickerSession;
                if (session != null) {
                    session.onMethodCall(call, result);
                } else {
                    // Both branches use the code NO_ACTIVITY; only the message differs.
                    result.error("NO_ACTIVITY", "This action needs the app page", null);
                }
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(call, "call");
                SyncContext documents = owner.documentsSession;
                if (documents != null) {
                    documents.onMethodCall(call, result);
                } else {
                    result.error("NO_ACTIVITY", "请在文库页面执行文件操作", null);
                }
                return;
            }
        }
    }
}
