package app.tts;

/**
 * The document call waiting for the picker (request 8019): export holds the text to write, or null
 * for an import; legacy selects the legacy-folder import.
 */
public final class ExportRequest {
    public final Z1.k_2 result;
    public final String export;
    public final boolean legacy;

    public ExportRequest(Z1.k_2 result, String export, boolean legacy) {
        this.result = result;
        this.export = export;
        this.legacy = legacy;
    }
}
