/*
 * A checked exception that carries an error code string alongside its message.
 */
package app.tts;

public final class PluginException extends Exception {
    public final String code;

    public PluginException(String code, String message) {
        super(message);
        this.code = code;
    }
}
