/*
 * Stored when the picker is launched and read once its result arrives. A null export means an
 * import, legacy chooses how the import is done, and result is the call to answer.
 */
package app.tts;

import io.flutter.plugin.common.MethodChannel;

/**
 * The document call waiting for the picker (request 8019): export holds the text to write, or null
 * for an import; legacy selects the legacy-folder import.
 */
public final class ExportRequest {
    public final MethodChannel.Result result;
    public final String export;
    public final boolean legacy;

    public ExportRequest(MethodChannel.Result result, String export, boolean legacy) {
        this.result = result;
        this.export = export;
        this.legacy = legacy;
    }
}
